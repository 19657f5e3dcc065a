/*
 * Builds a vehicle violation query and reads its reply. createNewViolationinQuiryItem places the
 * plate, ecode, VIN and pdsn into a NewViolationRequest held by a NewViolationinQuiry. The
 * response reads a ViolateVo from the key "ViolateVo" and returns it as the data item, taking the
 * code and msg from it. Code 0 is success. When ViolateVo is absent, the code is -1 and the
 * description is an empty string.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.NewViolationRequest;
import com.lanvevik.mrn.tsp.data.TspItem;

/**
 * 车辆违章查询
 */
public class TspNewViolationinQuiry {

	public static class NewViolationinQuiry {

		private NewViolationRequest newViolationRequest;
		
		public NewViolationRequest getNewViolationRequest() {
			return newViolationRequest;
		}


		public void setNewViolationRequest(NewViolationRequest violationRequest) {
			this.newViolationRequest = violationRequest;
		}



	}


	/**
	 * The VIN goes into vcode and the plate into carno; the other two values are copied under
	 * their own names.
	 */
	public static NewViolationinQuiry createNewViolationinQuiryItem(String vhllisence, String ecode, String vin, String pdsn) {

        NewViolationinQuiry item = new NewViolationinQuiry();

		NewViolationRequest violationRequest = new NewViolationRequest();
        violationRequest.setCarno(vhllisence);
        violationRequest.setEcode(ecode);
        violationRequest.setVcode(vin);
        violationRequest.setPdsn(pdsn);
        item.setNewViolationRequest(violationRequest);

        return item;
    }



 
    public static class NewViolationinQuiryResponseItem extends TspResponseItem {

    	/** 查询成功 */
        public static final int success = 0;
        /**
         * These three codes share the same generic failure string in getTspResponsePairs.
         */
        public static final int illeagal_request = 1;
        public static final int unkown_error = 2;
        /**
         * The codes from 201 to 210 each name the input field that failed to match.
         */
        public static final int failed_222 = 222;
        
        /**车主身份识别码(失效) */
		public static final int failed_identify = 201;
        /**车牌号 */
		public static final int failed_lisence = 202;
		/**详细地址 */
		public static final int failed_dopt = 203;
		/**车辆识别码*/
		public static final int failed_vin = 204;
		/**车主姓名 */
		public static final int failed_user_name = 205;
		/**车主身份证 */
		public static final int failed_user_id = 206;
		/**机动车登记证书编号 */
		public static final int failed_certificate = 207;
		/**密码 */
		public static final int failed_usr_pwd = 208;
		/**以上信息无法从服务器查到，请检查车牌和VIN码后重新输入 */
		public static final int failed_input_info = 209;
		/**违章信息不存在 */
		public static final int failed_no_car = 210;
		/** 接口令牌错误相关的状态码 */
		public static final int failed_no_identify = 301;
		public static final int failed_service_disconnect = 302;//车管所服务中断，请稍后再 
		public static final int failed_service_busy = 303;//车管所服务繁忙，请稍后再试有关 
		/** 城市信息出错 */
		public static final int failed_city = 502;
		
        @SerializedName("ViolateVo")
        private ViolateVo violationVo;

        /** 声明此次请求对应的数据类型 */
        @Override
        public TspItem getTspItem() {
            // ViolateVo is returned directly as the data item, so it is null when the reply lacked
            // it.
            return violationVo;
        }

        @Override
        public int getSuccessCode() {
            return success;
        }
        
        @Override
		public int getResponseCode() {
			// Example: a reply without ViolateVo gives -1, which is not the success code 0 and has
			// no entry among the response pairs.
			return (null == violationVo) ? -1 : violationVo.code;
		}

		@Override
		public String getDescription() {
			// An empty string rather than null is returned, so callers can display it without a
			// null check.
			return (null == violationVo) ? "" : violationVo.msg;
		}
        

        @Override
        public TspResponsePair[] getTspResponsePairs() {
        	
            // Success (0) has no entry here, unlike other replies in this package; only failure
            // codes map to strings, and several share qry_violate_failed.
            return new TspResponsePair[]{
            		
            		new TspResponsePair(illeagal_request, R.string.qry_violate_failed),
            		new TspResponsePair(unkown_error, R.string.qry_violate_failed),
            		new TspResponsePair(failed_222, R.string.qry_violate_failed),
                    new TspResponsePair(failed_identify, R.string.qry_violate_failed_identify),
                    new TspResponsePair(failed_lisence, R.string.qry_violate_failed_lisence),
                    new TspResponsePair(failed_dopt, R.string.qry_violate_failed_dopt),
                    new TspResponsePair(failed_vin, R.string.qry_violate_failed_vin),
                    new TspResponsePair(failed_user_name, R.string.qry_violate_failed_user_name),
                    new TspResponsePair(failed_user_id, R.string.qry_violate_failed_user_id),
                    new TspResponsePair(failed_certificate, R.string.qry_violate_failed_certificate),
                    new TspResponsePair(failed_usr_pwd, R.string.qry_violate_failed_usr_pwd),
                    new TspResponsePair(failed_input_info, R.string.qry_violate_failed_input_info),
                    new TspResponsePair(failed_no_car, R.string.qry_violate_failed_no_car),
                    new TspResponsePair(failed_no_identify, R.string.qry_violate_failed_no_identify),
                    new TspResponsePair(failed_service_disconnect, R.string.qry_violate_failed_service_disconnect),
                    new TspResponsePair(failed_service_busy, R.string.qry_violate_failed_service_busy),
                    new TspResponsePair(failed_city, R.string.qry_violate_failed_city)
            };
        }
    }
}
