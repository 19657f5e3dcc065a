/*
 * Plain holder of a user's account and contact values, all Strings with getters and setters. The
 * request builders in TspUser fill only loginName. ExistedNameResponseItem reads descript,
 * mobilePhone and id from the user returned by a name check.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class VhlUser
{
    private String vhlUserCode;
    private String vhlUserPassWord;
    private String accessToken;
    private String mobilePhone;
    /**
     * ExistedNameResponseItem reads this as the username, not loginName.
     */
    private String descript;
    /**
     * This is the only field that the login-name and DoptCode request builders set.
     */
    private String loginName;
    /**
     * Copied into the user info item as its id after a name check.
     */
    private String id;
    private String userType;
    private String credentialsNum;
    private String vhllanguagecode;
    
    public String getVhllanguagecode()
    {
        return vhllanguagecode;
    }
    
    public void setVhllanguagecode(String vhllanguagecode)
    {
        this.vhllanguagecode = vhllanguagecode;
    }
    
    public String getCredentialsNum()
    {
        return credentialsNum;
    }
    
    public void setCredentialsNum(String credentialsNum)
    {
        this.credentialsNum = credentialsNum;
    }
    
    public String getAccessToken()
    {
        return accessToken;
    }
    
    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }
    
    public String getDescript()
    {
        return descript;
    }
    
    public void setDescript(String descript)
    {
        this.descript = descript;
    }
    
    public String getLoginName()
    {
        return loginName;
    }
    
    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }
    
    public String getVhlUserPassWord()
    {
        return vhlUserPassWord;
    }
    
    public void setVhlUserPassWord(String vhlUserPassWord)
    {
        this.vhlUserPassWord = vhlUserPassWord;
    }
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public String getVhlUserCode()
    {
        return vhlUserCode;
    }
    
    public void setVhlUserCode(String vhlUserCode)
    {
        this.vhlUserCode = vhlUserCode;
    }
    
    public String getUserType()
    {
        return userType;
    }
    
    public void setUserType(String userType)
    {
        this.userType = userType;
    }
    
    public String getMobilePhone()
    {
        return mobilePhone;
    }
    
    public void setMobilePhone(String mobilePhone)
    {
        this.mobilePhone = mobilePhone;
    }
}
