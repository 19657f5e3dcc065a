/*
 * Builds the inbox request body for a VIN and turns the parsed inbox reply into a
 * TspInboxMessagesItem sorted by message category. createMessagesParam wraps the VIN in an
 * InboxMessagesRequest. GetInboxMessagesResponseItem reads its status code and description from
 * the Messages object. Its getTspItem routes each message by its category id into band, upgrade,
 * navigation, car or other lists. While routing, it rebuilds the application-wide newMsgIds list,
 * so after a reply with a message list, that list holds only the unread ids from that reply.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.data.TspInboxMessagesItem;
import com.lanvevik.mrn.tsp.data.TspItem;

import java.util.ArrayList;

public class TspInboxMessages {

	/**
	 * The returned object holds one nested request whose only field set here is the VIN; any other
	 * request fields keep their defaults.
	 */
	public static InboxMessagesParam createMessagesParam(String vin) {
		InboxMessagesParam param = new InboxMessagesParam();

		param.InboxMessagesRequest = new InboxMessagesRequest();
		param.InboxMessagesRequest.vin = vin;

		return param;
	}

	public static class InboxMessagesParam {

		public InboxMessagesRequest InboxMessagesRequest;
	}

    /** 软件升级通知 */
    public static final String SOFT_UPGRADE_MSG = "2";
    /** 手环消息 */
    public static final String BAND_MSG = "3";
    /** 导航消息 */
    public static final String NAVI_MSG = "1";
    /** 车况违章信息 */
    public static final String CAR_MSG = "5";
    /** 其他信息 */
    public static final String OTHER_MSG = "6";

	public static class GetInboxMessagesResponseItem extends TspResponseItem{

		/**
		 * Status codes for the inbox call; getResponseCode is compared against SUCCESS, which is 0
		 * here rather than 200.
		 */
		public static final int SUCCESS = 0;
		public static final int FAIL = 400;
		public static final int EXCEPTION = 500;

		/**
		 * Holds both the status block read by getResponseCode and getDescription, and the message
		 * list routed by getTspItem.
		 */
		private MessagesResultVo Messages;

        @Override
        public int getResponseCode() {
            return Messages.getStatus().getCode();
        }

        @Override
        public String getDescription() {
            return Messages.getStatus().getDescription();
        }

        @Override
        public int getSuccessCode() {
			return SUCCESS;
		}
        /** 声明此次请求对应的数据类型 */
        @Override
        public TspItem getTspItem() {

            TspInboxMessagesItem item = new TspInboxMessagesItem();

            if(Messages != null && null != Messages.getMessageList()){

                // Clearing first keeps ids from an earlier reply from lingering; when Messages or
                // its list is null, this line is skipped and the old ids stay.
                CommonApplication.getInstance().newMsgIds.clear();

                ArrayList<MessageEle> msgs = Messages.getMessageList();
                for(MessageEle msg: msgs){
                    // Only band, upgrade and navigation messages with isread "0" add their id to
                    // newMsgIds. For example, cateId "3" with isread "0" goes to the band list and
                    // its id is recorded, while cateId "5" goes to the car list and its id never
                    // is. A category id matching none of the five constants is dropped.
                    if(BAND_MSG.equals(msg.getCateId())){
                        item.addBandMessage(msg);
                        if("0".equals(msg.getIsread())){
                            CommonApplication.getInstance().newMsgIds.add(msg.getMessageId());
                        }
                    }else if(SOFT_UPGRADE_MSG.equals(msg.getCateId())){
                        item.addUpgradeMessage(msg);
                        if("0".equals(msg.getIsread())){
                            CommonApplication.getInstance().newMsgIds.add(msg.getMessageId());
                        }
                    }else if(NAVI_MSG.equals(msg.getCateId())){
                        item.addNaviMessage(msg);
                        if("0".equals(msg.getIsread())){
                            CommonApplication.getInstance().newMsgIds.add(msg.getMessageId());
                        }
                    }else if(CAR_MSG.equals(msg.getCateId())){
                        item.addCarMessage(msg);
                    }else if(OTHER_MSG.equals(msg.getCateId())){
                        item.addOtherMessage(msg);
                    }
                }
            }else{
                // A missing message list yields null rather than an empty item, so callers must
                // handle null.
                item = null;
            }

            return item;
        }

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			// Maps each status code to the string resource shown for that outcome.
			return new TspResponsePair[] {
					new TspResponsePair(SUCCESS,
							R.string.tsp_get_inbox_message_ok),
					new TspResponsePair(FAIL, R.string.tsp_get_inbox_message_fail),
					new TspResponsePair(EXCEPTION,
							R.string.tsp_get_inbox_message_exception) };
		}
	}

}
