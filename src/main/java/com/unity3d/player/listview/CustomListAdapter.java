/*
 * Fills an Android list with EventGame rows, each using one row layout with an image and three
 * text lines. Rows are recycled through a ViewHolder kept in the view's tag. getView first sets
 * label text and colours from the event's live and final flags. It then changes image, height and
 * text by EventGameType. Last, it forces the bottom line red when its text mentions live or
 * update. Because recycled rows keep earlier settings, colours and most image settings are applied
 * on every call.
 */
package com.unity3d.player.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.game.activity.MainGameActivity;

import garvinor.com.livestreaming.mlb.baseball.R;

import java.util.List;
import java.util.Locale;

@SuppressLint("InflateParams")
public class CustomListAdapter extends BaseAdapter {

   private LayoutInflater layoutInflater;
   private List<EventGame> listData;
   private Context context;
   public CustomListAdapter(Context aContext, List<EventGame> listData) {
      this.context = aContext;
      // The list is kept as given, not copied, so the adapter shows the caller's current contents.
      this.listData = listData;
      layoutInflater = LayoutInflater.from(aContext);
   }

   @Override
   public int getCount() {
      return listData.size();
   }

   @Override
   public Object getItem(int position) {
      return listData.get(position);
   }

   @Override
   public long getItemId(int position) {
      // The id is only the position, so ids are not stable when rows are inserted or removed.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // On first use a row is inflated and its four child views cached in the holder. Later calls
      // reuse the holder from the tag instead of searching the views again.
      if (null == convertView) {
    	  convertView = layoutInflater.inflate(R.layout.list_item_layout, null);
         holder = new ViewHolder();
         holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
         holder.middView = (TextView) convertView.findViewById(R.id.textViewMid);
         holder.topView = (TextView) convertView.findViewById(R.id.textViewTop);
         holder.bottomView = (TextView) convertView.findViewById(R.id.textViewBottom);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder) convertView.getTag();
      }
      EventGame event = listData.get(position);
      holder.topView.setText(event.getTopLabel().trim());
      holder.middView.setText(event.getMiddleLabel().trim());
      holder.bottomView.setText(event.getBottomLabel().trim());
      if(event.isActiveLive()){
    	  holder.bottomView.setTextColor(Color.RED);
      }else{
    	  holder.bottomView.setTextColor(Color.WHITE);
      }

      // Start from black so a recycled row does not keep a previous row's gray or red.
      holder.topView.setTextColor(Color.BLACK);
      holder.middView.setTextColor(Color.BLACK);
      holder.bottomView.setTextColor(Color.BLACK);

      // For a scored game the leading side stays black and the other turns gray: home 5, away 3
      // gives a black top and gray middle, and a tie grays both.
      if(event.isGameLiveOrFinal()){
    	  holder.topView.setTextColor(event.getHomeScore()>event.getAwayScore()? Color.BLACK: Color.GRAY);
    	  holder.middView.setTextColor(event.getHomeScore()<event.getAwayScore()? Color.BLACK: Color.GRAY);
    	  holder.bottomView.setTextColor(Color.RED);
      }
      if(event.getType() == EventGameType.DEFAULT){
    	  if(event.isActiveLive()){
        	  holder.imageView.setImageResource(getDrawableResIdByName("live"));
    	  }else{
    		  holder.imageView.setImageResource(getDrawableResIdByName("schedule"));
    	  }
          // Converts 80 dp to pixels for this screen, e.g. 160 px at density 2.0.
          int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
          holder.imageView.getLayoutParams().height = px;
          holder.imageView.setVisibility(View.VISIBLE);
      }else if(event.getType() == EventGameType.END_LINE){
    	  // The row height is at least 88 dp, or MainGameActivity.banerHeight when larger: 50
    	  // gives 88 dp, 120 gives 120 dp. The image is hidden and the bottom text cleared.
    	  int height = MainGameActivity.banerHeight>88?MainGameActivity.banerHeight:88;
          int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics());
          holder.imageView.getLayoutParams().height = px;
          holder.imageView.setVisibility(View.INVISIBLE);
          holder.bottomView.setText("");
      }else if(event.getType() == EventGameType.DONATE){
    	  int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
          holder.imageView.getLayoutParams().height = px;
          int donateimg = getDrawableResIdByName("donate");
    	  holder.topView.setText("Thank you so much");
    	  holder.topView.setTextColor(Color.RED);
    	  holder.bottomView.setText("We would like to thank you for use our service. Hope you have a little time to support us.");
    	  holder.imageView.setImageResource(donateimg);
          holder.imageView.setVisibility(View.VISIBLE);
    	  holder.bottomView.setTextColor(Color.BLUE);
      }
      // Runs after the type branches so it overrides their colour. It matches case-insensitively
      // labels built by EventGame such as "Live ..." or "2 Updated".
      if(event.getBottomLabel().toUpperCase(Locale.US).contains("LIVE") || event.getBottomLabel().toUpperCase(Locale.US).contains("UPDATE")){
	  	  holder.bottomView.setTextColor(Color.RED);
      }

      return convertView;
   }
   /**
    * Looks up a drawable by name in the app's own package. Resources.getIdentifier returns 0 when
    * no drawable has that name.
    */
   public int getDrawableResIdByName(String resName)  {
       String pkgName = context.getPackageName();
       int resID = context.getResources().getIdentifier(resName , "drawable", pkgName);
       return resID;
   }
   static class ViewHolder {
      ImageView imageView;
      TextView topView;
      TextView middView;
      TextView bottomView;
   }
}
