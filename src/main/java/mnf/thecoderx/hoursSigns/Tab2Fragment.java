/*
 * Lists favourite pages saved in the "favorite" SharedPreferences and opens a tapped one in
 * FragSaveStateBrower. If that page's file is missing, it first asks to download the chapter's
 * zip. onCreateView sets the static prefs, fav_array, lv and gd. The adapter constructor fills
 * fav_array once, and RefreshFav rebuilds it each time the tab becomes visible, so RefreshFav
 * needs onCreateView to have run first. Each stored value picks a chapter title, and the text
 * after the first "_" in the key becomes the page number. onItemClick reads both back from the
 * row's TextViews, so the titles must match in every mapping.
 */
package mnf.thecoderx.hoursSigns;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class Tab2Fragment extends Fragment implements AdapterView.OnItemClickListener{
	/**
	 * Created only when the tapped page's file is missing, and run later by the dialog's positive
	 * button.
	 */
	Downloader downloadTask =null;
	/**
	 * Static, so RefreshFav can read it without an instance; it is set both here and in the
	 * adapter constructor to the same "favorite" file.
	 */
	static SharedPreferences prefs;
	/**
	 * Backing list shared by the adapter and RefreshFav; a new list is made on each onCreateView.
	 */
	static ArrayList<fav_class> fav_array;
	/**
	 * Download address paired with downloadTask; both are set together in onItemClick.
	 */
	String Urls=null;
	static getdataadapter gd;
	static ListView lv;
	/**
	 * Chapter index 0 to 3, chosen from the tapped row's title.
	 */
	int indexnum;
	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public Tab2Fragment() {
	}
	/**
	 * Path piece from R.string.ProgLocation; it is appended to the external storage root for both
	 * the page file and the download target.
	 */
	String getLocation;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Clones the inflater with AppTheme so this layout takes that theme whatever the host
		// activity's theme is.
		final LayoutInflater li = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
		View rootView = li.inflate(R.layout.fragment_tab2, container, false);
		// Must come before the adapter is built, because its constructor appends to fav_array;
		// reusing the old list would duplicate entries on recreate.
		fav_array = new ArrayList<fav_class>();
		prefs = getActivity().getSharedPreferences("favorite", Context.MODE_PRIVATE);
		lv=(ListView)rootView.findViewById(R.id.listView1);
		gd=new getdataadapter(getActivity());
		lv.setAdapter(gd);
		lv.setOnItemClickListener(this);
		// Set empty view
        View emptyView = li.inflate(R.layout.empty_list_item, null);
        ((ViewGroup)lv.getParent()).addView(emptyView);
        // setEmptyView only toggles visibility, so the view must already be in the hierarchy; it
        // shows while fav_array is empty.
        lv.setEmptyView(emptyView);
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Clear the support library's child fragment manager so a re-attach starts fresh
		try
		{
		    Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");

		    // setAccessible lets set write the non-public field; if the field is absent or cannot
		    // be written, the empty catches leave the fragment unchanged.
		    childFragmentManager.setAccessible(true);
		    childFragmentManager.set(this, null);

		}
		catch (NoSuchFieldException e)
		{
		}
		catch (IllegalAccessException e)
		{
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Read on every tap because it is used to build both the file path and the Downloader
		// target.
		getLocation = this.getActivity().getResources().getString(R.string.ProgLocation);
    	Intent it=new Intent(getActivity(),FragSaveStateBrower.class);
    	// CLEAR_TOP brings back an existing FragSaveStateBrower in the task and closes activities
    	// above it instead of stacking a new one.
    	it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
    	TextView txt1=(TextView) view.findViewById(R.id.textView);
    	// These titles must match exactly the ones the favourites mapping writes for values "0" to
    	// "3". Any other title (the fifth and sixth chapters have no page list or download here)
    	// opens nothing, so no earlier tap's chapter is used.
    	if(txt1.getText().toString().equals("الفصل الاول")){
    		indexnum=0;	
    	}else if(txt1.getText().toString().equals("الفصل الثاني")){
    		indexnum=1;
    	}else if(txt1.getText().toString().equals("الفصل الثالث")){
    		indexnum=2;
    	}else if(txt1.getText().toString().equals("الفصل الرابع")){
    		indexnum=3;
    	}else{
    		return;
    	}
    	
    	TextView txt2=(TextView) view.findViewById(R.id.textView2);
    	// The page number shown in the row; a key such as "p_12" shows "12", giving setpos 12, and
    	// non-numeric text throws NumberFormatException.
    	int setpos=Integer.parseInt(txt2.getText().toString());
    	String [] indexes_num_pages_1=getResources().getStringArray(R.array.indexes_num_pages_1);
    	String [] indexes_num_pages_2=getResources().getStringArray(R.array.indexes_num_pages_2);
    	String [] indexes_num_pages_3=getResources().getStringArray(R.array.indexes_num_pages_3);
    	String [] indexes_num_pages_4=getResources().getStringArray(R.array.indexes_num_pages_4);
    	
    	File file;
    	// For each chapter, startP is the first listed page minus 1 and EndP is the last listed
    	// page plus a per-chapter amount (7, 2, 2 or 14); for example, a list from "5" to "40" in
    	// chapter 0 gives startP 4 and EndP 47.
    	if(indexnum==0){
    		it.putExtra("indexnum",indexnum);
    		it.putExtra("startP", Integer.parseInt(indexes_num_pages_1[0])-1);
    		it.putExtra("EndP", Integer.parseInt(indexes_num_pages_1[indexes_num_pages_1.length-1])+7);
    		it.putExtra("SetPage", setpos);
    		// Page file path is the storage root + getLocation + setpos + ".bok", so page 12 ends
    		// in "12.bok".
    		file =new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getLocation   + setpos + ".bok");
    		// A Downloader and URL are only set when the file is missing; otherwise any earlier
    		// downloadTask is left as is but not used.
    		if(!file.exists()){
    			downloadTask= new Downloader(getActivity(),getLocation , "signs0.zip");
    			Urls="https://dl.dropboxusercontent.com/s/f7980rr6027bxo8/signs0.zip";
    		}
    	}else if(indexnum==1){
    		it.putExtra("indexnum",indexnum);
    		it.putExtra("startP", Integer.parseInt(indexes_num_pages_2[0])-1);
    		it.putExtra("EndP", Integer.parseInt(indexes_num_pages_2[indexes_num_pages_2.length-1])+2);
    		it.putExtra("SetPage", setpos);
    		file =new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getLocation   + setpos + ".bok");
    		if(!file.exists()){
    			downloadTask= new Downloader(getActivity(),getLocation , "signs1.zip");
    			Urls="https://dl.dropboxusercontent.com/s/f2bfzkh7yqkapew/signs1.zip";
    		}
    	}else if(indexnum==2){
    		it.putExtra("indexnum",indexnum);
    		it.putExtra("startP", Integer.parseInt(indexes_num_pages_3[0])-1);
    		it.putExtra("EndP", Integer.parseInt(indexes_num_pages_3[indexes_num_pages_3.length-1])+2);
    		it.putExtra("SetPage", setpos);
    		file =new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getLocation   + setpos + ".bok");
    		if(!file.exists()){
    			downloadTask= new Downloader(getActivity(),getLocation , "signs2.zip");
    			Urls="https://dl.dropboxusercontent.com/s/nf4mbctlz1136wh/signs2.zip";
    		}
    	}
    	else if(indexnum==3){
    		it.putExtra("indexnum",indexnum);
    		it.putExtra("startP", Integer.parseInt(indexes_num_pages_4[0])-1);
    		it.putExtra("EndP", Integer.parseInt(indexes_num_pages_4[indexes_num_pages_4.length-1])+14);
    		it.putExtra("SetPage", setpos);
    		file =new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getLocation   + setpos + ".bok");
    		if(!file.exists()){
    			downloadTask= new Downloader(getActivity(),getLocation , "signs3.zip");
    			Urls="https://dl.dropboxusercontent.com/s/f3qkwd2t11vgozs/signs3.zip";
    		}
    	}
    	else{
    		// Not taken, since titles other than the four chapters returned above, so indexnum is
    		// always 0 to 3 here.
    		file=null;
    	}
    	
    	// A missing file shows a confirm dialog and does not open the page on this tap; once the
    	// file exists, the next tap starts the activity with the extras.
    	if(!file.exists()){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);
			alertDialog.setMessage("سوف يقوم البرنامج بتحميل ملفات هذا الفصل من الانترنت. هل تريد الاستمرار؟" );
			alertDialog.setCancelable(true);
			alertDialog.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
	             @Override
	             public void onClick(DialogInterface dialog, int which) {
	 				// Uses the downloadTask and Urls set earlier in this same call for the tapped
	 				// chapter.
	 				downloadTask.execute(Urls);
	             }
	        });
			alertDialog.setNegativeButton("لا", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.cancel();
	                }
	        });
			AlertDialog ad =alertDialog.create();
			ad.setTitle("تحميل ملفات");
			ad.setIcon(android.R.drawable.ic_dialog_info);
			ad.show();
    	}else{
    		startActivity(it);
    	}
	
	}
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads the list each time the tab is shown, so favourites saved while another tab was
        // open appear.
        if (isVisibleToUser) {

        	RefreshFav();
                        
        } else {
        	// Logs the hidden state at error level and does nothing else.
        	Log.e("isvi", "isv: "+isVisibleToUser);
        }
	}
	public static void RefreshFav(){
		
        // Cleared first so repeated calls do not duplicate rows.
        fav_array.clear();	
		  // The order of getAll's map is not defined, so rows need not follow chapter or page
		  // order.
		  Map<String,?> keys = prefs.getAll();
		  for(Map.Entry<String,?> entry : keys.entrySet()){
			    // Values are compared as strings, so non-string values and values outside "0" to
			    // "5" are skipped; each key needs an "_" before the page number or split()[1]
			    // throws.
			    if(entry.getValue().equals("0")){
				  fav_array.add(new fav_class("الفصل الاول",entry.getKey().split("_")[1]));
			    }else if(entry.getValue().equals("1")){
				  fav_array.add(new fav_class("الفصل الثاني",entry.getKey().split("_")[1]));
			    }else if(entry.getValue().equals("2")){
				  fav_array.add(new fav_class("الفصل الثالث",entry.getKey().split("_")[1]));
			    }else if(entry.getValue().equals("3")){
				  fav_array.add(new fav_class("الفصل الرابع",entry.getKey().split("_")[1]));
			    }else if(entry.getValue().equals("4")){
				  fav_array.add(new fav_class("الفصل الخامس",entry.getKey().split("_")[1]));
			    }else if(entry.getValue().equals("5")){
				  fav_array.add(new fav_class("الفصل السادس",entry.getKey().split("_")[1]));
			    }
		}
		// Tells the list to redraw from the rebuilt fav_array.
		gd.notifyDataSetChanged();
	}
	/**
	 * Inner, not static, because the constructor uses the enclosing fragment's getActivity() for
	 * assets.
	 */
	class getdataadapter extends BaseAdapter {
		 Typeface tf;
		 TextView txt_index,txt_titels;
		 private Context context;

		 getdataadapter(Context context1) {
		 context = context1;
		 // Loads the font once per adapter instead of on each getView.
		 tf= Typeface.createFromAsset(getActivity().getAssets(),
		                 "fonts/a-thuluth.ttf");

		 prefs = this.context.getSharedPreferences(
					"favorite", Context.MODE_PRIVATE);
		  Map<String,?> keys = prefs.getAll();
		  // Only values "0" to "3" are added here; "4" and "5" rows appear once RefreshFav runs.
		  for(Map.Entry<String,?> entry : keys.entrySet()){
		      if(entry.getValue().equals("0")){
		    	  fav_array.add(new fav_class("الفصل الاول",entry.getKey().split("_")[1]));
		      }else if(entry.getValue().equals("1")){
		    	  fav_array.add(new fav_class("الفصل الثاني",entry.getKey().split("_")[1]));
		      }else if(entry.getValue().equals("2")){
		    	  fav_array.add(new fav_class("الفصل الثالث",entry.getKey().split("_")[1]));
		      }else if(entry.getValue().equals("3")){
		    	  fav_array.add(new fav_class("الفصل الرابع",entry.getKey().split("_")[1]));
		      }
		  }
		}
		@Override
		 public int getCount() {
		 // Counts the shared static list, so RefreshFav changes show after notifyDataSetChanged.
		 return fav_array.size();
		 }

		 @Override
		 public Object getItem(int position) {
		 return fav_array.get(position);
		 }

		 @Override
		 public long getItemId(int position) {
		 // The row position doubles as its id; no stable ids are kept.
		 return position;
		 }

		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
	
			// Inflates only when there is no recycled row to reuse.
			if ( convertView == null ) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  	convertView = inflater.inflate(R.layout.singlerow_3, parent, false);
		 	}
			// Both texts and fonts are set on every call, because a recycled row still holds the
			// previous item's values.
			txt_titels=(TextView)convertView.findViewById(R.id.textView);
			txt_titels.setText(fav_array.get(position).Page_name);
		 	txt_titels.setTypeface(tf);
			txt_index=(TextView)convertView.findViewById(R.id.textView2);
			txt_index.setText(fav_array.get(position).Page_num);
			txt_index.setTypeface(tf);
			return convertView;
		 }
	}
	/**
	 * One favourite row: a chapter title and the page number as text, both shown by getView and
	 * read back by onItemClick.
	 */
	static class fav_class {
		String Page_name;
		String Page_num;
		fav_class(String Title,String ID){
			Page_name=Title;
			Page_num=ID;
		}
	}

}
