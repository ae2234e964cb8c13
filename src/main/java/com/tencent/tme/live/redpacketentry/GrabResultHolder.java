/*
 * View holder for the popup shown after a red packet is grabbed. The constructor finds its views
 * in the given layout. bind shows the root and fills the views from the packet and the won item.
 * hide makes the root invisible. Points items (type 0) use a bundled image and a points-specific
 * bottom text; other types load the item's own picture.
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

//红包领取成功弹窗
public class GrabResultHolder{
	public View root;
	public TextView titleView;
	public TextView bottomTitleView;
	public TMEImageView giftImage;
	public TextView giftNameView;
	public TMEImageView bgImage;
	
	public GrabResultHolder(View view, PackageViewHost host){
		root = view;
		
		titleView = view.findViewById(R.id.tv_title);
		giftImage = view.findViewById(R.id.iv_gift_pic);
		bgImage = view.findViewById(R.id.iv_bg);
		giftNameView = view.findViewById(R.id.tv_gift_name);
		bottomTitleView = view.findViewById(R.id.tv_bottom_title);
	}
	
	public void bind(RedPacketInfo packet, RedPacketInfo.RedPacketItem packetItem){
		root.setVisibility(View.VISIBLE);
		
		// packet and packetItem must be non-null. The background is loaded from
		// takenPopupBackground, with a local default resource given as the fallback.
		ImageLoaderUtil.loadImageOrLocal(packet.takenPopupBackground, bgImage, R.string.redpacket_def_background);
        titleView.setText(AppUtils.getStringSafe(root, R.string.redpacket_grabbed_suc));
		// Any nonzero type is shown as a gift whose image is loaded from giftPic.
		if(packetItem.type == 0){
			//积分
			ImageLoaderUtil.setBackgroundFromRes(R.string.redpacket_points, giftImage);
		}else{
			ImageLoaderUtil.loadImage(packetItem.giftPic,giftImage);
		}
		
		//红包名称
		giftNameView.setText(root ==null? "":AppUtils.getRedPacketText(root.getContext(), packetItem));
		//底部提示
		bottomTitleView.setText(packetItem.type == 0 ? AppUtils.getStringSafe(root, R.string.points_reward_bottom_title) : AppUtils.getStringSafe(root, R.string.reward_bottom_title));
	}
	
	/**
	 * INVISIBLE rather than GONE, so the popup keeps its space in the layout.
	 */
	public void hide(){
		root.setVisibility(View.INVISIBLE);
	}

}
