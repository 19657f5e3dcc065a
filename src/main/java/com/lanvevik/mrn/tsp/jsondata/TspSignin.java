/*
 * Builds the enrollment request from a TspUserInfoItem and reads two kinds of reply. ResponseItem
 * takes its code from the inherited Status and maps 200, 300, 400 and 401 to localized texts.
 * EnrollResponseItem reads its code and description from a nested VehicleEnrollResponse and
 * returns the enrolled flag as a boolean payload.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;

public class TspSignin{
    
    public static class PostItem {
        /**
         * The only field, and so the whole content of the request body.
         */
        private EnrollmentVo EnrollmentVo;

        /**
         * @return the enrollmentVo
         */
        public EnrollmentVo getEnrollmentVo() {
            return EnrollmentVo;
        }

        /**
         * @param enrollmentVo the enrollmentVo to set
         */
        public void setEnrollmentVo(EnrollmentVo enrollmentVo) {
            this.EnrollmentVo = enrollmentVo;
        }
    }
    
    /**
     * Example: a Status code of 401 makes getDescriptionByPairs return tsp_signin_user_registered,
     * while an unlisted code such as 402 falls back to the Status description. No payload is
     * returned.
     */
    public static class ResponseItem extends TspStatusResponseItem {
        public final static int SUCCESS      = 200;
        public final static int FAIL         = 300;
        public final static int USER_EXISTED = 400;
        public final static int USER_REGISTERED = 401;
        
        @Override
        public int getSuccessCode() {
            return SUCCESS;
        }
        
        @Override
        public TspItem getTspItem() {
            return null;
        }
        @Override
        public TspResponsePair[] getTspResponsePairs() {
            return new TspResponsePair[] {
                    new TspResponsePair(SUCCESS,  R.string.tsp_signin_ok),
                    new TspResponsePair(FAIL,  R.string.tsp_signin_fail),
                    new TspResponsePair(USER_EXISTED,  R.string.tsp_signin_user_existed),
                    new TspResponsePair(USER_REGISTERED,  R.string.tsp_signin_user_registered)
            };
        }
    }

    /**
     * Overrides both Status-based methods, so the inherited Status is not read.
     * VehicleEnrollResponse and its status must be present before getResponseCode, getDescription
     * or getTspItem is called.
     */
    public static class EnrollResponseItem extends TspStatusResponseItem {

        public static final int SUCCESS   = 200;
        public static final int SERVICE_ERROR = 500;

        private VehicleEnrollResponse VehicleEnrollResponse;
        
        @Override
        public int getResponseCode() {
            return VehicleEnrollResponse.getStatus().getCode();
        }
        
        @Override
        public String getDescription() {
            return VehicleEnrollResponse.getStatus().getDescription();
        }

        @Override
        public int getSuccessCode() {
            return SUCCESS;
        }

        /**
         * Wraps isEnrolled in the boolean value of a plain TspItem.
         */
        @Override
        public TspItem getTspItem() {
            TspItem tspItem = new TspItem();
            tspItem.setBoolValue(VehicleEnrollResponse.isEnrolled());
            return tspItem;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs() {
            return new TspResponsePair[] {
                    new TspResponsePair(SUCCESS, R.string.tsp_get_active_status_ok),
                    new TspResponsePair(SERVICE_ERROR, R.string.tsp_get_active_status_error)
            };
        }
    }

    /**
     * The VIN is upper-cased, so "abc123" is sent as "ABC123", and getVin must not return null.
     * The other profile and user fields are copied as given.
     */
    public static PostItem createPostItem(TspUserInfoItem userInfoItem) {
        PostItem jsonPostItem = new PostItem();
        EnrollmentVo enrollmentVo = new EnrollmentVo();
        VhlProfile vhlProfile = new VhlProfile();
        vhlProfile.setVin(userInfoItem.getVin().toUpperCase());
        vhlProfile.setDoptCode(userInfoItem.getDoptCode());
        enrollmentVo.setVhlProfile(vhlProfile);
        VhlUser vhlUser = new VhlUser();
        vhlUser.setDescript(userInfoItem.getDescript());
        vhlUser.setLoginName(userInfoItem.getLoginName());
        vhlUser.setVhlUserPassWord(userInfoItem.getPassword());
        vhlUser.setMobilePhone(userInfoItem.getMobileNumber());
        vhlUser.setCredentialsNum(userInfoItem.getCredentialsNum());
        vhlUser.setVhllanguagecode(userInfoItem.getLanguageCode());
        vhlUser.setUserType(userInfoItem.getUserType());
        enrollmentVo.setVhlUser(vhlUser);
        jsonPostItem.setEnrollmentVo(enrollmentVo);
        return jsonPostItem;
    }

}
