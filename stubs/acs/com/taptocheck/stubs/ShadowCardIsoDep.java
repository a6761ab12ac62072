/*
 * Part of the card stand-in: joins IsoDep to the card in the field (Card), in place of
 * Robolectric's ShadowIsoDep, which only replays fixed responses. Connect, isConnected and close
 * come from Robolectric's ShadowBasicTagTechnology.
 */
package acs.com.taptocheck.stubs;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;

@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowBasicTagTechnology {
    private Card card;

    @Implementation
    protected void __constructor__(Tag tag) {
        card = Card.of(tag);
    }

    @Override
    @Implementation
    protected void connect() throws IOException {
        super.connect();
        card.connected();
    }

    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        return card.transceive(data);
    }
}
