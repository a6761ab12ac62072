/*
 * The card stand-in: a plain DESFire-like stored-value card, a device that this project doesn't
 * have. It holds the content of a card file (format in the README) and answers the commands that
 * the app sends, computing each answer from that content, in native framing (status byte first)
 * or ISO-wrapped framing (90 CMD 00 00 Lc data 00, answered with data, then 91 and the status).
 */
package acs.com.taptocheck.stubs;

import acs.com.taptocheck.Helper;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class Card {
    static final byte DONE = 0x00, MORE = (byte) 0xAF, BOUNDARY = (byte) 0xBE,
            NO_APPLICATION = (byte) 0xA0, NO_FILE = (byte) 0xF0, UNKNOWN_COMMAND = 0x1C;
    static final int FRAME = 59, RECORD = 64;
    static final byte[] APPLICATION = {0x01, 0x00, 0x00};

    private static final Map<Tag, Card> inField = new HashMap<>();

    private byte[] uid = new byte[7];
    private byte[] dataFile;
    private Integer balance;
    private final Map<Integer, List<byte[]>> recordFiles = new HashMap<>();
    private boolean refusesNative;
    private int commandsLeft = Integer.MAX_VALUE;

    private boolean selected;
    private final Queue<byte[]> pending = new ArrayDeque<>();

    /** Reads a card file and puts that card in the field, as the tag that the phone delivers. */
    public static Tag enter(File file) throws IOException {
        Card card = new Card();
        card.recordFiles.put(4, new ArrayList<>());
        card.recordFiles.put(5, new ArrayList<>());
        for (String line : Files.readAllLines(file.toPath())) {
            String text = line.replaceAll("#.*", "").trim();
            String[] f = text.split("\\s+");
            switch (f[0]) {
                case "": break;
                case "uid": card.uid = Helper.stringToByteArray(text.substring(3).replace(" ", "")); break;
                case "issued": case "expires": case "data":
                    card.dataFile = card.dataFile == null ? new byte[32] : card.dataFile;
                    byte[] bytes = Helper.stringToByteArray(f[f.length - 1]);
                    int at = f[0].equals("data") ? Integer.parseInt(f[1]) : f[0].equals("issued") ? 2 : 5;
                    System.arraycopy(bytes, 0, card.dataFile, at, bytes.length);
                    break;
                case "balance": card.balance = Integer.parseInt(f[1]); break;
                case "uv": case "retail": card.recordFiles.get(f[0].equals("uv") ? 5 : 4).add(record(f)); break;
                case "native": card.refusesNative = f[1].equals("refused"); break;
                case "leaves": card.commandsLeft = Integer.parseInt(f[2]); break;
                default: throw new IOException("card file " + file + ": unknown line: " + line);
            }
        }
        // The tag carries an empty IsoDep extras Bundle, so IsoDep.get on it finds no historical
        // bytes or hi-layer response, both null, unlike a tag from a phone, which carries one of
        // them.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, card.uid),
                ClassParameter.from(int[].class, new int[] {TagTechnology.ISO_DEP}),
                ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle()}),
                ClassParameter.from(long.class, 0L));
        inField.put(tag, card);
        return tag;
    }

    static Card of(Tag tag) {
        return inField.get(tag);
    }

    /** One record: TYPE (hex) YYMMDD HHMMSS BALANCE-BEFORE AMOUNT (centavos). */
    private static byte[] record(String[] f) {
        byte[] r = new byte[RECORD];
        r[0] = (byte) Integer.parseInt(f[1], 16);
        System.arraycopy(Helper.stringToByteArray(f[2]), 0, r, 24, 3);
        System.arraycopy(Helper.stringToByteArray(f[3]), 0, r, 27, 3);
        System.arraycopy(Helper.intToByte(Integer.parseInt(f[4])), 0, r, 30, 4);
        System.arraycopy(Helper.intToByte(Integer.parseInt(f[5])), 0, r, 34, 4);
        return r;
    }

    /** Answers one frame, as IsoDep.transceive gets it from the card. */
    byte[] transceive(byte[] frame) throws IOException {
        if (commandsLeft-- <= 0) {
            throw new TagLostException("Tag was lost.");
        }
        boolean wrapped = frame.length >= 5 && frame[0] == (byte) 0x90;
        if (!wrapped && refusesNative) {
            return new byte[] {0x6E, 0x00};
        }
        byte command = wrapped ? frame[1] : frame[0];
        byte[] data = wrapped ? Arrays.copyOfRange(frame, 5, frame.length == 5 ? 5 : 5 + frame[4])
                : Arrays.copyOfRange(frame, 1, frame.length);
        byte[] answer = command == MORE && !pending.isEmpty() ? pending.poll() : answer(command, data);
        byte status = answer[answer.length - 1];
        byte[] body = Arrays.copyOf(answer, answer.length - 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!wrapped) {
            out.write(status);
        }
        out.write(body, 0, body.length);
        if (wrapped) {
            out.write(0x91);
            out.write(status);
        }
        return out.toByteArray();
    }

    /** Computes a command's first frame (data, then status) and queues the frames after it. */
    private byte[] answer(byte command, byte[] data) {
        pending.clear();
        switch (command) {
            case 0x5A:
                selected = Arrays.equals(data, APPLICATION);
                return new byte[] {selected ? DONE : NO_APPLICATION};
            case 0x60:
                // Vendor, type, subtype, version, storage size and protocol, for hardware and then
                // software; the last frame starts with the UID.
                byte[] version = {0x04, 0x01, 0x01, 0x01, 0x00, 0x18, 0x05};
                pending.add(frame(version, MORE));
                pending.add(frame(version, MORE));
                // After the UID this last frame is all zeros, where a DESFire card gives its batch
                // number and its production week and year.
                pending.add(frame(Arrays.copyOf(uid, 14), DONE));
                return pending.poll();
            case (byte) 0xBD:
                // No authentication or access rights are checked for this or the other reads,
                // unlike DESFire, which refuses a read until authentication when the file's access
                // rights require it.
                if (!selected || data[0] != 0 || dataFile == null) {
                    return new byte[] {NO_FILE};
                }
                int offset = threeBytes(data, 1), length = threeBytes(data, 4);
                if (length == 0) {
                    length = dataFile.length - offset;
                }
                if (offset + length > dataFile.length) {
                    return new byte[] {BOUNDARY};
                }
                return frames(Arrays.copyOfRange(dataFile, offset, offset + length));
            case 0x6C:
                if (!selected || data[0] != 3 || balance == null) {
                    return new byte[] {NO_FILE};
                }
                return frames(new byte[] {balance.byteValue(), (byte) (balance >> 8), (byte) (balance >> 16), (byte) (balance >> 24)});
            case (byte) 0xBB:
                List<byte[]> records = selected ? recordFiles.get((int) data[0]) : null;
                if (records == null) {
                    return new byte[] {NO_FILE};
                }
                int first = threeBytes(data, 1), count = threeBytes(data, 4);
                if (count == 0) {
                    count = records.size() - first;
                }
                if (count <= 0 || first + count > records.size()) {
                    return new byte[] {BOUNDARY};
                }
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (byte[] r : records.subList(first, first + count)) {
                    all.write(r, 0, r.length);
                }
                return frames(all.toByteArray());
            default:
                return new byte[] {UNKNOWN_COMMAND};
        }
    }

    /** Splits data into frames of at most 59 bytes, all but the last saying that more follow. */
    private byte[] frames(byte[] data) {
        for (int at = 0; at == 0 || at < data.length; at += FRAME) {
            pending.add(frame(Arrays.copyOfRange(data, at, Math.min(at + FRAME, data.length)),
                    at + FRAME < data.length ? MORE : DONE));
        }
        return pending.poll();
    }

    private static byte[] frame(byte[] data, byte status) {
        byte[] f = Arrays.copyOf(data, data.length + 1);
        f[data.length] = status;
        return f;
    }

    private static int threeBytes(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16;
    }

    /** Each connection starts at the card's top level, with no application selected. */
    void connected() {
        selected = false;
        pending.clear();
    }
}
