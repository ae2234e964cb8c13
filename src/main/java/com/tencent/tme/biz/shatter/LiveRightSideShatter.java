/*
 * Builds the right-side panel of a live room with a chat tab and a schedule tab, whose two views
 * share one FrameLayout and only the selected one is visible. setViews creates both views and the
 * tab bar, then subscribes to the topics in mEvents. onNotify routes each topic to the chat or
 * schedule view. mCurrentPosition is one-based, so chat is 1 and schedule 2; each selection
 * publishes whether chat is showing and reports tab changes.
 */
package com.tencent.tme.biz.shatter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.protocol.tme.broadcastMsg.MatchInfoUpdateNotify;
import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.notify.NotifyEvent;
import com.tencent.tme.biz.repo.model.ChatMsgBean;
import com.tencent.tme.biz.repo.model.OperationMsgBean;
import com.tencent.tme.biz.report.ReportManager;
import com.tencent.tme.biz.tools.ArrayUtil;
import com.tencent.tme.biz.view.ChatView;
import com.tencent.tme.biz.view.ScheduleView;
import com.tencent.tme.biz.view.adapter.TabLayoutAdapter;
import com.tencent.tme.biz.view.base.TMETabView;
import com.tencent.tme.live.biz.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 直播间 聊天室
 */
public class LiveRightSideShatter extends BaseNofityShatter {
    private final String TAG = LiveRightSideShatter.class.getSimpleName();
    /**
     * 订阅消息列表
     */
    private final static String[] mEvents = {
            "noSendChatMsg", //不发送弹幕
            "receiverChatMsg", //接收到弹幕
            "updateMatchInfo",
            "operationChatMsg",
            "enterRoomConfigRefresh",
    };
    private LinearLayout mTabBar; //tabBar容器
    private FrameLayout mContentGroup; //内容滚动

    private ChatView mChatView; //聊天View
    private ScheduleView mScheduleView; // 赛程界面

    /**
     * Both lists share index order, with 0 for chat and 1 for schedule, which setSelectTab relies
     * on to map a tab position to its view.
     */
    private final List<String> mTabList = new ArrayList<String>(); //tab栏目
    private final List<View> mViewList = new ArrayList<View>(); //内容界面集合

    /**
     * Starts at 1 so isChatTab is true before any tab is selected, matching the chat view being
     * the one initially visible.
     */
    private int mCurrentPosition = 1; //当前选择自界面


    @Override
    protected int getLayoutResId() {
        return R.layout.tme_live_right_side_shatter;
    }

    @Override
    protected void bindViews(View view) {
        mTabBar = (LinearLayout) findViewById(R.id.right_side_tabBar);
        mContentGroup = (FrameLayout) findViewById(R.id.right_side_content);

    }

    @Override
    protected void setViews() {

        mChatView = new ChatView(getActivity());
        mContentGroup.addView(mChatView);

        mScheduleView = new ScheduleView(getActivity());
        mContentGroup.addView(mScheduleView);
        // Until a tab is selected only the chat view shows.
        mScheduleView.setVisibility(View.GONE); //默认是隐藏

        mViewList.add(mChatView);
        mViewList.add(mScheduleView);

        mTabList.add(getActivity().getResources().getString(R.string.tme_chat_room));
        mTabList.add(getActivity().getResources().getString(R.string.tme_schedule));

        // The anonymous adapter supplies each tab's view and its selected and unselected styling;
        // the instance itself is not stored.
        new TabLayoutAdapter<String>(mTabList,mTabBar) {
            //选中状态
            @Override
            public void setSelectTab(View view, String title, int position) {
                ((TMETabView) view.findViewById(R.id.tab_bg)).setCheck(true);
                ((TextView) view.findViewById(R.id.txt_content)).setTextColor(getActivity().getResources().getColor(R.color.tme_chat_tab_select_color));

                // Position is zero-based, so selecting position 1 shows the schedule view and
                // hides chat.
                for(int i =0 ;i < mViewList.size();i++){
                    View  view1 = mViewList.get(i);
                    view1.setVisibility(i == position ? View.VISIBLE : View.GONE);
                }
                int before = mCurrentPosition;
                // Converts to one-based, e.g. tapping schedule at position 1 stores 2, and with
                // before at 1 selectTab reports the move from 1 to 2.
                mCurrentPosition = position+1;
                selectTab(before);
            }

            //未选中状态
            @Override
            public void setUnSelectTab(View view, String title, int position) {
                ((TMETabView) view.findViewById(R.id.tab_bg)).setCheck(false);
                ((TextView) view.findViewById(R.id.txt_content)).setTextColor(getActivity().getResources().getColor(R.color.tme_chat_tab_unSelect_color));

            }

            //自定义View
            @Override
            public View getView(View convertView, int position, String title) {

                View view;
                // A supplied convertView is reused instead of inflating a new tab item.
                if(convertView == null){
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.tme_common_tab_item,null);
                }else{
                    view = convertView;
                }
                TMETabView tmeTabView = (TMETabView) view.findViewById(R.id.tab_bg);
                tmeTabView.setTouchable(false);
                tmeTabView.setLocalUri(R.string.chat_tab_unselected, R.string.chat_tab_selected, false);
                ((TextView) view.findViewById(R.id.txt_content)).setText(title);
                return view;
            }
        };

        //添加通知消息
        addEvent(mEvents);

    }


    /**
     * 判断是否当前TABbar下是否是聊天室
     */
    public boolean isChatTab(){
        // True only while the chat tab, at one-based position 1, is selected.
        return mCurrentPosition == 1;
    }

    /**
     * 切换输入聊天框  回调
     * @param  before 上一次记录
     */
    private void selectTab(int before){
        // Published on every selection, even a reselect of the same tab, while the report below
        // fires only when the position actually changed.
        NotifyEvent.publish("updateReward", isChatTab()); //更新打赏
        //上报切换tab
        if(before != mCurrentPosition){
            ReportManager.getInstance().report("TVUserChangeRightTab",String.valueOf(before),String.valueOf(mCurrentPosition));
        }
    }

    @Override
    protected void onNotify(final String topic, final Object data) {
        switch (topic){
            case "noSendChatMsg":{ //不能发送消息
                // Expects a non-null payload, whose toString is handed to the chat input.
                String msg = data.toString();
                this.mChatView.setEditText(msg);
                break;
            }
            case "receiverChatMsg":{ //新的消息
                // The payload is converted into a LinkedList of ChatMsgBean before being appended
                // to the chat view.
                LinkedList<ChatMsgBean> list = (LinkedList<ChatMsgBean>) ArrayUtil.castToLinkList(data,ChatMsgBean.class);
                this.mChatView.addChatMsgList(list);
                break;
            }
            case "updateMatchInfo":{ //更新赛程
                // The payload must be a MatchInfoUpdateNotify, otherwise the cast throws.
                MatchInfoUpdateNotify notify = (MatchInfoUpdateNotify) data;
                mScheduleView.updateData(notify);
                break;
            }
            case "operationChatMsg":{
                OperationMsgBean msgBean = (OperationMsgBean) data;
                // Notices are shown only for the current room; a null roomId or one for another
                // room is ignored.
                if(msgBean.roomId != null && msgBean.roomId.equals(Globals.getCurrentRoom().id)){
                    mChatView.showOperationNotice(msgBean);
                }
                break;
            }
            case "enterRoomConfigRefresh":{
                // Guards against an event arriving before setViews has created the chat view.
                if(mChatView != null){
                    mChatView.refreshEnterRoomConfig();
                }

                break;
            }
            default:
                break;
        }
    }

}
