/*
 * Reads a contract query response: the code and description come from the ResultVo status, and the
 * contract, service list and service package are copied into a TspContractInfoItem. Codes 100, 400
 * and 500 mean query success, query failure and program error, and each is paired with its own
 * string resource.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspContractInfoItem;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspContactInfo {

    public static class GetContactInfoResponseItem extends TspResponseItem {
        public static final int SUCCESS = 100; //查询成功
        public static final int FAIL = 400; //查询失败
        public static final int EXCEPTION = 500; //程序异常
        private ContractResultVo ResultVo;

        @Override
        public int getSuccessCode() {
            return SUCCESS;
        }

        @Override
        public TspItem getTspItem() {
            // A fresh item is built on each call, and only these three parts of ResultVo are
            // copied, not its status.
            TspContractInfoItem item = new TspContractInfoItem();
            item.setContract(ResultVo.getContract());
            item.setServiceList(ResultVo.getServiceList());
            item.setServicePkg(ResultVo.getServicePkg());
            return item;
        }

        @Override
        public int getResponseCode() {
            return ResultVo.getStatus().getCode();
        }

        @Override
        public String getDescription() {
            return ResultVo.getStatus().getDescription();
        }

        @Override
        public TspResponsePair[] getTspResponsePairs() {
            return new TspResponsePair[]{
                    new TspResponsePair(SUCCESS, R.string.tsp_get_contact_ok),//查询成功
                    new TspResponsePair(FAIL, R.string.tsp_get_contact_fail),//查询失败
                    new TspResponsePair(EXCEPTION, R.string.tsp_get_contact_exception),//程序异常
            };
        }

    }

}
