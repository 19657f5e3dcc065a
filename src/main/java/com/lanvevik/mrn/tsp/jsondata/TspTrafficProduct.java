/*
 * Builds request bodies and reads responses for product calls, all of which travel in a BillVo
 * wrapper that Gson maps under the key BillVo. createPostItem filters by one TrafficPackage name
 * and type. createCommentPostItem filters by one commodity id taken from CapsaRequestParams. Both
 * attach a Page holding the caller's page number and PAGESIZE. ResponseItem and
 * CommentResponseItem fix both the response code and the success code at 1, and map no codes to
 * messages.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.util.CapsaRequestParams;

import java.util.ArrayList;
import java.util.List;

public class TspTrafficProduct
{
	/**
	 * Fixed page size sent by both request builders; callers choose only the page number.
	 */
	private final static int PAGESIZE = 500000;
	
	public static class ResponseItem extends TspResponseItem{
        @SerializedName("BillVo")
        BillVo billVo;

        @Override
		public int getResponseCode() {
			// Matches getSuccessCode, which also returns 1, whatever the payload holds.
			return 1;
		}
		
		@Override
		String getDescription() {
			return null;
		}

		@Override
		public TspItem getTspItem() {
			// Never returns null, because a new TspTrafficPackageItem is built on each call.
			TspTrafficPackageItem trafficPackageItem = new TspTrafficPackageItem();
			if(billVo != null && billVo.getAdditionVoList() != null){

			}
			
			return trafficPackageItem;
		}
		
		@Override
		public int getSuccessCode() {
			return 1;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			// No code has a message resource, so the array is empty.
			return new TspResponsePair[0];
		}
		
	}
	
	/**
	 * Comments come back in the same BillVo wrapper. The list and total count are copied only when
	 * billVo and its appraisal list are non-null. Otherwise an empty TspProductCommentInfos is
	 * returned.
	 */
	public static class CommentResponseItem extends TspResponseItem{
        @SerializedName("BillVo")
        BillVo billVo;

        @Override
		public int getResponseCode() {
			return 1;
		}
		
		@Override
		String getDescription() {
			return null;
		}

		@Override
		public TspItem getTspItem() {
			TspProductCommentInfos commentInfos = new TspProductCommentInfos();
			if(billVo != null && billVo.getCommodityAppraisalList() != null){
				commentInfos.setCommentInfos(billVo.getCommodityAppraisalList());
				// The response must carry a page whenever the appraisal list is present, or this
				// call throws.
				commentInfos.setTotalCount(billVo.getPage().getTotalCount());
			}
			
			return commentInfos;
		}
		
		@Override
		public int getSuccessCode() {
			return 1;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[0];
		}
		
	}

    /**
     * Request body whose single field is serialized under the key BillVo, the same key the
     * response items read.
     */
    public static class PostItem {
    	@SerializedName("BillVo")
        private BillVo billVo;

		public BillVo getBillVo() {
			return billVo;
		}

		public void setBillVo(BillVo billVo) {
			this.billVo = billVo;
		}
    	
    }
    
    /**
     * Wraps one TrafficPackage filter in a BillVo together with a Page; for example, ("a", "b", 2)
     * asks for page 2 with size 500000.
     */
    public static PostItem createPostItem(String name, String type, int curPage) {
    	PostItem postItem = new PostItem();
    	BillVo billVo = new BillVo();
        TrafficPackage trafficPackage = new TrafficPackage();
        trafficPackage.setName(name);
        trafficPackage.setType(type);

        List<TrafficPackage> trafficPackages = new ArrayList<TrafficPackage>();
        trafficPackages.add(trafficPackage);
        
        billVo.setAdditionVoList(trafficPackages);
        
        Page page = new Page();
        page.setPageNum(curPage);
        page.setPageSize(PAGESIZE);
        
        billVo.setPage(page);
    	postItem.setBillVo(billVo);

    	return postItem;
    }
    
    public static PostItem createCommentPostItem(CapsaRequestParams params) {
    	PostItem postItem = new PostItem();
    	BillVo billVo = new BillVo();
        ProductCommentInfo productCommentInfo = new ProductCommentInfo();
        // The serial from params is sent as the commodity id, and the page number also comes from
        // params.
        productCommentInfo.setCommodityId(params.getSn());

        List<ProductCommentInfo> productCommentInfos = new ArrayList<ProductCommentInfo>();
        productCommentInfos.add(productCommentInfo);
        
        billVo.setCommodityAppraisalList(productCommentInfos);
        
        Page page = new Page();
        page.setPageNum(params.getCurPage());
        page.setPageSize(PAGESIZE);
        
        billVo.setPage(page);
    	postItem.setBillVo(billVo);

    	return postItem;
    }
}
