/*
 * Binds transaction records to list rows. Each getView call inflates a fresh row, fills date,
 * amount, type and time from the record at that position, then picks the row background and text
 * colour from the amount string: text containing "Deduction" gets white text, "Reload" keeps the
 * layout's own colours, and anything else gets black text.
 */
package acs.com.taptocheck;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class AppMenu_ListAdapter_Transaction extends ArrayAdapter<AppMenu_List_Transaction> {
	private LayoutInflater inflater;
	private int resource;
	private Context context;
	
	public AppMenu_ListAdapter_Transaction(Context context, int resource, List<AppMenu_List_Transaction> objects){
		super(context, resource, objects);
		this.resource = resource;
		inflater = LayoutInflater.from(context);	
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RelativeLayout transactionView;
		// A new row is inflated on every call and convertView is not reused, so colours set for an
		// earlier row never carry over, which the Reload branch relies on since it sets no text
		// colour.
		transactionView = (RelativeLayout)inflater.inflate(resource, null);
		AppMenu_List_Transaction menu = getItem(position);
	
		TextView txtViewDate = (TextView)transactionView.findViewById(R.id.txtViewDate);
		txtViewDate.setText(menu.getDate());
		
		TextView txtViewAmount = (TextView)transactionView.findViewById(R.id.txtViewAmount);
		txtViewAmount.setText(menu.getAmount());

		TextView textViewType = (TextView)transactionView.findViewById(R.id.textViewType);
		textViewType.setText(menu.getType());
		
		TextView textViewTime = (TextView)transactionView.findViewById(R.id.textViewTime);
		textViewTime.setText(menu.getTime());
		
		ImageView imageViewTransactionLogo = (ImageView)transactionView.findViewById(R.id.imageViewTransactionLogo);
		String mDrawableName = "drawable/" + menu.gettransactionLogo();
	    @SuppressWarnings("unused")
		int resourceId = context.getResources().getIdentifier(mDrawableName , null, context.getPackageName());
		
		// Deduction is tested first, so an amount such as "Reload Deduction" is drawn as a
		// deduction; a null amount throws here.
		if(menu.getAmount().contains("Deduction")){
			transactionView.setBackgroundResource(R.drawable.transaction_deduction);
			txtViewAmount.setTextColor(Color.WHITE);
			txtViewDate.setTextColor(Color.WHITE);
			textViewType.setTextColor(Color.WHITE);
			textViewTime.setTextColor(Color.WHITE);
		}
		else if(menu.getAmount().contains("Reload")){
			transactionView.setBackgroundResource(R.drawable.transaction_reload); 
		}
		else{
			transactionView.setBackgroundResource(R.drawable.transaction_default);
			txtViewAmount.setTextColor(Color.BLACK);
			txtViewDate.setTextColor(Color.BLACK);
			textViewType.setTextColor(Color.BLACK);
			textViewTime.setTextColor(Color.BLACK);
		}
		
		// Bold is applied after the branch, so every row gets it whatever its type.
		txtViewAmount.setTypeface(Typeface.DEFAULT_BOLD);	
		txtViewDate.setTypeface(Typeface.DEFAULT_BOLD);
		textViewType.setTypeface(Typeface.DEFAULT_BOLD);
		textViewTime.setTypeface(Typeface.DEFAULT_BOLD);
		
		return transactionView;
	}

}
