/*
 * Handles taps on the red-packet entry view. With no packet list it hides the entry. Otherwise it
 * opens the packet dialog and sends one click report built from the packet id, the current room id
 * and several entry and app flags. If showing the dialog throws, the error is logged and the
 * report is still sent.
 */
package com.tencent.tme.live.redpacketentry;

import android.view.View;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.report.CommonReporter;
import com.tencent.tme.live.reportdata.ReportAppInfo;
import com.tencent.tme.live.reportdata.ReportDetail;
import com.tencent.tme.live.reportdata.ReportExtra;
import com.tencent.tme.live.reportdata.ReportStats;
import com.tencent.tme.live.util2.AppUtils;
import com.tencent.tmes.live.redpacket.PacketEntryView;

///入口点击事件
public class EntryClickListener implements View.OnClickListener{
	
	public final PacketEntryView entryView;
    
    public EntryClickListener(PacketEntryView view){
    	this.entryView = view;
    }
    
	@Override
	public void onClick(View view) {
		// A null packetList means there is nothing to show, so the entry is removed from layout
		// with GONE and no report is sent.
		if(entryView.packetList == null){
			entryView.setVisibility(View.GONE);
			return;
		}
		
		try{
			PacketEntryView.showDialog(entryView, entryView.getContext(), entryView.packetList);	
		}catch(Exception ex){
			Log2.errorTagged("PacketEntryView", ex.getLocalizedMessage(), null);
		}
		
		// This runs after the dialog call, so packetList must still be non-null here.
		// GlobalState.getRoomInfo() must also return non-null.
		int eventId = entryView.packetList.id;
        String eventName = GlobalState.getRoomInfo().roomId;
		
		boolean initialized = GlobalState.initialized;
		// The value is inverted: it is true when the entry was not zoomed at click time.
		boolean zoomed = !entryView.zoomed;
		int errorCount = AppUtils.countRedPacketItems(entryView.packetList);
		boolean underway = entryView.hasUnderway();
		boolean packetLess = entryView.packetList.isLessThanTwoPackets();
		
        //上报
        CommonReporter reporter = CommonReporter.getInstance();
        ReportAppInfo appInfo = new ReportAppInfo(new ReportAppInfo.AppInfoBuilder());
        ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
        detailBuilder.eventId = String.valueOf(eventId);
        detailBuilder.eventName = eventName;
        ReportDetail detail = new ReportDetail(detailBuilder);
        // The stats fields carry flags as 2 for true and 1 for false: pageCount for initialized,
        // itemCount for the inverted zoom value, durationMs for hasUnderway. errorCount carries
        // countRedPacketItems. Example: initialized, not zoomed, nothing underway gives pageCount
        // 2, itemCount 2, durationMs 1.
        ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
        statsBuilder.pageCount = initialized ? 2 : 1;
        statsBuilder.itemCount = zoomed ? 2 : 1;
        statsBuilder.errorCount = errorCount;
        statsBuilder.durationMs = underway ? 2 : 1;
        ReportStats stats = new ReportStats(statsBuilder);
        ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
        // deviceModel is "single" when isLessThanTwoPackets is true, otherwise "multiple".
        extraBuilder.deviceModel = packetLess ? "single" : "multiple";
        reporter.report("RedPacketEntryClick_aov", appInfo, detail, stats, new ReportExtra(extraBuilder));
	}

}
