/*
 * Builds and reads a batch message delete. createDeleteBatchPostItem wraps a VIN and the message
 * ids in an InboxNewListRequest inside a DeleteBatchPostItem. The reply is judged against success
 * code 200, which maps to a batch-delete-ok string.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

import java.util.ArrayList;

public class TspDelMessage {
    static public class DeleteBatchResponseItem extends TspStatusResponseItem {
        public static final int SUCCESS = 200;

        @Override
        public TspItem getTspItem() {
            // Returns no data item, so only the response code and description carry the result.
            return null;
        }

        @Override
        public int getSuccessCode() {
            return SUCCESS;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs() {
            return new TspResponsePair[]{
                    new TspResponsePair(SUCCESS, R.string.tsp_batch_delete_msg_ok)
            };
        }

    }

    static public class DeleteBatchPostItem {
        private InboxNewListRequest InboxNewListRequest;

        public InboxNewListRequest getInboxNewListRequest() {
            return InboxNewListRequest;
        }

        public void setInboxNewListRequest(InboxNewListRequest InboxNewListRequest) {
            this.InboxNewListRequest = InboxNewListRequest;
        }
    }

    public static DeleteBatchPostItem createDeleteBatchPostItem(String vin, ArrayList<String> favoriteIds) {
        DeleteBatchPostItem item = new DeleteBatchPostItem();
        InboxNewListRequest inboxNewListRequest = new InboxNewListRequest();
        inboxNewListRequest.setVIN(vin);
        ArrayList<InboxNewListRequest.MessageId> messageIds = new ArrayList<>();
        // Each id becomes its own MessageId in input order, so ids "a" and "b" give two entries.
        // Duplicates are kept, an empty list gives an empty id list, and a null list throws
        // NullPointerException.
        for (String id : favoriteIds) {
            InboxNewListRequest.MessageId poiid = new InboxNewListRequest.MessageId(id);
            messageIds.add(poiid);
        }
        inboxNewListRequest.setMessageIdList(messageIds);
        item.setInboxNewListRequest(inboxNewListRequest);
        return item;
    }
}
