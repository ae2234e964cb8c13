/*
 * When the entry's dialog is dismissed, clears the view's reference to it first, then calls
 * onHidden on the optional state callback.
 */
package com.tencent.tme.live.redpacketentry;

import android.content.DialogInterface;

import com.tencent.tmes.live.redpacket.PacketEntryView;

///入口对话框隐藏事件
public class EntryDismissListener implements DialogInterface.OnDismissListener{
	
	public final PacketEntryView entryView;
	
	public EntryDismissListener(PacketEntryView view){
		this.entryView = view;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		entryView.dialog = null;
		if(entryView.stateCallback != null){
			entryView.stateCallback.onHidden();
		}
	}
}
