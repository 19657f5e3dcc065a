/*
 * Builds user request bodies and reads user responses. The create methods nest a VhlUser,
 * VhlProfile or VhlCustomer, plus a Page where needed, into wrapper objects used as request
 * bodies. ExistedNameResponseItem and EnableNameResponseItem read a check result and map status
 * codes to message resources, with 200 and 400 swapped between them. GetInfoResponseItem flattens
 * the first customer and first vehicle of its ResultVo into one TspUserInfoItem, and takes the
 * VhlLisence from local preferences when isTUser is false.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.util.CapsaUtils;

public class TspUser
{

    public static class LoginNamePostItem
    {
        private EnrollmentVo EnrollmentVo;
        
        public EnrollmentVo getEnrollmentVo()
        {
            return EnrollmentVo;
        }
        
        public void setEnrollmentVo(EnrollmentVo enrollmentVo)
        {
            EnrollmentVo = enrollmentVo;
        }

    }

    public static class GetInfoPostItem
    {


        private VhlCustomerVo VhlCustomerVo;
        
        public VhlCustomerVo getVhlCustomerVo()
        {
            return VhlCustomerVo;
        }
        
        public void setVhlCustomerVo(VhlCustomerVo vhlCustomerVo)
        {
            VhlCustomerVo = vhlCustomerVo;
        }
        
        
     
    }
    
    public static class ExistedNameResponseItem extends TspCheckVoResponseItem
    {
        /**
         * Success is 400 here, the reverse of EnableNameResponseItem: 400 maps to the username-ok
         * text and 200 maps to the not-existed text.
         */
        public static final int SUCCESS = 400;
        public static final int NOT_EXISTED = 200;
        public static final int EXCEPTION = 500;

        @Override
        public int getSuccessCode()
        {
            return SUCCESS;
        }

        @Override
        public TspItem getTspItem()
        {
            // getCheckVo() and its VhlUser must both be non-null or this throws. descript becomes
            // the username, and mobile phone and id are copied alongside it.
            TspUserInfoItem userInfoItem = new TspUserInfoItem();
            userInfoItem.setUsername(getCheckVo().getVhlUser().getDescript());
            userInfoItem.setMobileNumber(getCheckVo().getVhlUser().getMobilePhone());
            userInfoItem.setId(getCheckVo().getVhlUser().getId());
            return userInfoItem;
        }

  

        @Override
        public TspResponsePair[] getTspResponsePairs()
        {
            return new TspResponsePair[] { new TspResponsePair(SUCCESS, R.string.tsp_check_username_ok), 
                   new TspResponsePair(NOT_EXISTED, R.string.tsp_check_username_not_existed),
                                    new TspResponsePair(EXCEPTION, R.string.tsp_check_username_exception) };
        }
        
    }

    public static class EnableNameResponseItem extends TspCheckVoResponseItem
    {
        /**
         * 200 maps to the username-ok text and 400 to the already-existed text. -1 has its own
         * pair with the server-error text, and 300 and 600 have the TUser and DoptCode texts.
         */
        public static final int SUCCESS = 200;
        public static final int EXISTED = 400;
        public static final int VIN_IS_NOT_T_USER = 300;
        public static final int EXCEPTION = 500;
        public static final int ERROR = -1;
        public static final int DOPTCODE_ERROR = 600;
        
        @Override
        public int getSuccessCode()
        {
            return SUCCESS;
        }

        @Override
        public TspItem getTspItem()
        {
            // Returns null, because this response yields only a status and no item.
            return null;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs()
        {
            return new TspResponsePair[] { new TspResponsePair(SUCCESS, R.string.tsp_check_username_ok), 
                new TspResponsePair(VIN_IS_NOT_T_USER, R.string.tsp_signin_isnot_t_user), new TspResponsePair(EXISTED, R.string.tsp_check_username_existed), 
                                    new TspResponsePair(EXCEPTION, R.string.tsp_check_username_error),
                                    new TspResponsePair(ERROR, R.string.tsp_signin_server_error),
                                    new TspResponsePair(DOPTCODE_ERROR, R.string.tsp_signin_isnot_dotpcode_error)};
        }
    }
    
    /**
     * Sends only the login name, inside the VhlUser of the EnrollmentVo, with no profile.
     */
    public static LoginNamePostItem createLoginNamePostItem(String username)
    {

        LoginNamePostItem item = new LoginNamePostItem();
        EnrollmentVo enrollmentVo = new EnrollmentVo();
        VhlUser vhlUser = new VhlUser();
        
        vhlUser.setLoginName(username);
        enrollmentVo.setVhlUser(vhlUser);
        item.setEnrollmentVo(enrollmentVo);
        return item;
    }

    public static LoginNamePostItem createDoptPostItem(String username, String dopCode, String vin)
    {

        LoginNamePostItem item = new LoginNamePostItem();
        EnrollmentVo enrollmentVo = new EnrollmentVo();
        VhlUser vhlUser = new VhlUser();
        vhlUser.setLoginName(username);
        enrollmentVo.setVhlUser(vhlUser);
        // Unlike createLoginNamePostItem, this adds a VhlProfile holding dopCode and vin beside
        // the same VhlUser.
        VhlProfile profile = new VhlProfile();
        profile.setDoptCode(dopCode);
        profile.setVin(vin);
        enrollmentVo.setVhlProfile(profile);
        item.setEnrollmentVo(enrollmentVo);
        return item;
    }
    
    public static GetInfoPostItem createGetInfoPostItem(String id){
    	
        GetInfoPostItem item = new GetInfoPostItem();
        VhlCustomerVo vhlCustomerObj = new VhlCustomerVo();
        
        VhlCustomer vhlCustomer = new VhlCustomer();
       
        
        // Only the id is set on the customer. The page values are fixed (-1, -1 and a total count
        // of 20) and are not taken from the caller.
        vhlCustomer.setId(id);
        Page page = new Page();
        page.setPageNum(-1);
        page.setPageSize(-1);
        page.setTotalCount(20);
        vhlCustomerObj.setVhlCustomer(vhlCustomer);
        vhlCustomerObj.setPage(page);
        item.setVhlCustomerVo(vhlCustomerObj);
        
        
        return item;
    	
    }
    
    public static class GetInfoResponseItem extends TspResponseItem
    {
        public static final int SUCCESS = 200;
        /**
         * Must be non-null, because getTspItem, getResponseCode and getDescription all dereference
         * it; the last two also need its status.
         */
        private ResultVo ResultVo;

        @Override
        public int getSuccessCode()
        {
            return SUCCESS;
        }

        @Override
        public TspItem getTspItem()
        {
            TspUserInfoItem userInfoItem = new TspUserInfoItem();

            // Only the first customer is read. When the list is missing or empty, these fields and
            // the vehicle list keep the values TspUserInfoItem starts with, even if vehicles are
            // present.
            if(ResultVo.getVhlCustomerList() != null && ResultVo.getVhlCustomerList().size() > 0){
                userInfoItem.setUsername(ResultVo.getVhlCustomerList().get(0).getLoginName());
                userInfoItem.setLoginName(ResultVo.getVhlCustomerList().get(0).getLoginName());
                userInfoItem.setMobileNumber(ResultVo.getVhlCustomerList().get(0).getMobilePhone());
                userInfoItem.setCredentialsNum(ResultVo.getVhlCustomerList().get(0).getCredentialsNum());
                userInfoItem.setId(ResultVo.getVhlCustomerList().get(0).getId());
                userInfoItem.setVhlList(ResultVo.getVhlList());
                userInfoItem.setAccessToken(ResultVo.getVhlCustomerList().get(0).getAccessToken());
                userInfoItem.setUserUrl(ResultVo.getVhlCustomerList().get(0).getUserUrl());
                userInfoItem.setRealName(ResultVo.getVhlCustomerList().get(0).getDescript());
                // isTUser sets both the bool value and the TUser flag, and the vehicle block below
                // reads that flag.
                userInfoItem.setBoolValue(ResultVo.getVhlCustomerList().get(0).isTUser());
                userInfoItem.setIsTUser(ResultVo.getVhlCustomerList().get(0).isTUser());
                userInfoItem.setIsRenew(ResultVo.getVhlCustomerList().get(0).isRenew());
                userInfoItem.setControlCode(ResultVo.getVhlCustomerList().get(0).getControlCode());
                userInfoItem.setCanMapUpdate(ResultVo.getVhlCustomerList().get(0).getCanMapUpgrade());
            }
            // Must run after the customer block, because the VhlLisence source depends on the flag
            // set there. Only the first vehicle is read.
            if(ResultVo.getVhlList() != null && ResultVo.getVhlList().size() > 0){
                userInfoItem.setVin(ResultVo.getVhlList().get(0).getVin());
                if(!userInfoItem.isTUser()) {
                    // When the flag is false, the VhlLisence comes from a String preference keyed
                    // by "vhllisence_key" plus the VIN; for example, VIN ABC123 gives the key
                    // vhllisence_keyABC123. That value is then also written onto the first vehicle
                    // in ResultVo's list.
                    userInfoItem.setVhlLisence((String) CapsaUtils.getPreference(
                            CommonApplication.getInstance(),
                            "vhllisence_key" + userInfoItem.getVin(), String.class));
                    ResultVo.getVhlList().get(0).setVhlLisence(userInfoItem.getVhlLisence());
                }else {
                    // When the flag is true, the value from the response's first vehicle is used
                    // as it is.
                    userInfoItem.setVhlLisence(ResultVo.getVhlList().get(0).getVhlLisence());
                }
                userInfoItem.setDoptCode(ResultVo.getVhlList().get(0).getDoptCode());
            }

            return userInfoItem;
        }

        @Override
        public int getResponseCode()
        {
            // Unlike the fixed codes in TspVersionInfo and TspVhlAtbInfo, this code comes from
            // ResultVo's status. Only 200 has a message pair.
            return ResultVo.getStatus().getCode();
        }

        @Override
        public String getDescription()
        {
            return ResultVo.getStatus().getDescription();
        }

        @Override
        public TspResponsePair[] getTspResponsePairs()
        {
            return new TspResponsePair[] { new TspResponsePair(SUCCESS, R.string.tsp_get_userinfo_ok) };
        }
    }
}
