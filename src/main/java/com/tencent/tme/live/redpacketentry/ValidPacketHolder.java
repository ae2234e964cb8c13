/*
 * View holder for the detail popup of a packet that is still available. bind shows the root, loads
 * the ready-popup background with a local fallback, and fills the title, item image, name and
 * count. hide makes the root invisible while keeping its layout space. It matches GrabResultHolder
 * but adds a count view and has no bottom title.
 */
package com.tencent.tme.live.redpacketentry;

import android.view.View;
import android.widget.TextView;

import com.tencent.tme.live.bean.RedPacketInfo;
import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.util2.AppUtils;
import com.tencent.tmes.live.redpacket.PackageViewHost;
import com.tencent.tmes.live.redpacket.R;

//红包详情
public class ValidPacketHolder{
	public View root;
	public TextView titleView;
	public TMEImageView giftImage;
	public TextView giftNameView;
	public TMEImageView bgImage;

	public TextView giftNumView;
	
	public ValidPacketHolder(View view, PackageViewHost host){
		 root = view;
		 
		 titleView = view.findViewById(R.id.tv_title);
		 bgImage = view.findViewById(R.id.iv_bg);
		 giftNameView = view.findViewById(R.id.tv_gift_name);
		 giftImage = view.findViewById(R.id.iv_gift_pic);
		 giftNumView = view.findViewById(R.id.tv_gift_num);
	}
	
	public void bind(RedPacketInfo packet,RedPacketInfo.RedPacketItem packetItem){
		root.setVisibility(View.VISIBLE);
		
		ImageLoaderUtil.loadImageOrLocal(packet.readyPopupBackground, bgImage, R.string.redpacket_def_background);
        // The title is a fixed string resource set directly by id, not through
        // AppUtils.getStringSafe as in GrabResultHolder.
        titleView.setText(R.string.redpacket_finish_tip);
		// Only type 0 uses the bundled points image; every other type loads giftPic.
		if(packetItem.type == 0){
				//积分
				ImageLoaderUtil.setBackgroundFromRes(R.string.redpacket_points, giftImage);
				
		}else{
			ImageLoaderUtil.loadImage(packetItem.giftPic,giftImage);
		}
		giftNameView.setText(root ==null? "":AppUtils.getRedPacketText(root.getContext(), packetItem));
		// String.valueOf sets the count as text, because TextView.setText given a bare int treats
		// it as a string resource id.
		giftNumView.setText(String.valueOf(packetItem.num));
	}
	
	public void hide(){
		 root.setVisibility(View.INVISIBLE);
	}

}
