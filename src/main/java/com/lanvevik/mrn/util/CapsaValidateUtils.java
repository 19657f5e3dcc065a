/*
 * Checks user-entered strings against fixed length rules and regular expressions, and supplies a
 * key listener that limits typing to a fixed character set. Most pattern checks go through
 * isValidInput, which rejects null or empty input before matching the whole string. The
 * identity-card check adds a weighted checksum on top of its pattern. The Chinese-character
 * helpers scan char by char using Unicode blocks, and the only state is the one shared listener.
 */
package com.lanvevik.mrn.util;

import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证输入的用户名和密码是否符合规则.
 * 
 */
public class CapsaValidateUtils {

    /** 证件号，国内身份证格式 */
    private static final String REGID_CARD_REGEX = "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";

    /** 车架号，17位数字大小写字母 */
    private static final String VIN_REGEX = "[a-zA-Z0-9]{17}";

    /** 组织机构代码，8位数字大小写字母+-+1位数字大小写字母 */
    private static final String ORAGANIZATION_CODE_REGEX = "[a-zA-Z0-9]{8}-[a-zA-Z0-9]";

    /** 验证码，7位数字大小写字母 */
    private static final String DOPT_REGEX = "[a-zA-Z0-9]{7}";

    /** 车牌号 */
    private static final String CAR_NUMBER_REGEX = "^[\\u4E00-\\u9FA5][\\da-zA-Z]{6}$";

    /** 中国手机号 */
    private static final String CHINA_MOBILE_REGEX = "^1[3456789][0-9]{9}$";

    /** 密码允许输入的特殊字符 */
    private static final String SPECIAL_CHARS = "·-=[]\\;\'/.,~!@#%^&()+";

    /** 密码允许输入字符串-仅由数字字母和特殊字符组成 */
    private static final String PASSWORD_REGEX = "0123456789" + "abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + SPECIAL_CHARS;

    /** 用户名-仅由数字字母和可见特殊字符组成（转义符及其后面的符号除外） */
    private static final String USER_NAME_REGEX = "^[A-Za-z0-9=·_\\[;'.,~!@#%^&()_+\\]\\\\/]{6,20}$";

    /** 中、外文姓名 输入特殊字符为 点（.）空格（ ） 单引号（'）连字符（-） */
    private static final String PERSON_NAME_REGEX = "^[\\p{L} .'-]+$";

    /** 根据规则限制密码和用户名输入 */
    private static NumberKeyListener mCapsaInputKeyListener = new NumberKeyListener() {

        // Declares ordinary text input. The NumberKeyListener base class still drops any character
        // not returned by getAcceptedChars.
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }

        @Override
        protected char[] getAcceptedChars() {
            // PASSWORD_REGEX is a list of allowed characters, not a pattern: digits, both letter
            // cases and SPECIAL_CHARS. Space and '_' are among the characters dropped while
            // typing, and a new array is built on each call.
            return getPasswordRegex().toCharArray();
        }
    };

    private CapsaValidateUtils() {}

    public static String getPasswordRegex() {
        return PASSWORD_REGEX;
    }

    /**
     * Returns the same shared instance as getUserNameKeyListener, so both fields accept exactly
     * the characters of getPasswordRegex.
     */
    public static NumberKeyListener getPasswordKeyListener() {
        return mCapsaInputKeyListener;
    }

    public static NumberKeyListener getUserNameKeyListener() {
        return mCapsaInputKeyListener;
    }

    /**
     * Both lengths are checked first, so a null pwd never reaches equals; two equal 5-character
     * passwords still return false.
     */
    public static boolean validateTwoPasswords(final String pwd, final String pwd2) {
        return validatePasswordLength(pwd) && validatePasswordLength(pwd2) && pwd.equals(pwd2);
    }
    
    /**
     * Only non-emptiness is required, with no length rule, so "a" and "a" return true.
     */
    public static boolean isSamePasswords(final String pwd, final String pwd2) {
        return !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwd2) && pwd.equals(pwd2);
    }

    /**
     * 密码长度为6到20位
     * 
     * @param pwd 密码
     * @return {@code true}:6到20位密码<br>
     *         {@code false}:否则
     */
    public static boolean validatePasswordLength(final String pwd) {
        return !TextUtils.isEmpty(pwd) && pwd.length() >= 6 && pwd.length() <= 20;
    }

    /**
     * 两个密码长度都是6到20位
     * 
     * @param pwd 密码
     * @param pwd2 密码
     * @return {@code true}:两个都是6到20位密码<br>
     *         {@code false}:否则
     */
    public static boolean validateTwoPasswordLength(final String pwd, final String pwd2) {
        return validatePasswordLength(pwd) && validatePasswordLength(pwd2);
    }

    public static boolean validateZipCodeLength(final String zipCode) {
        // Requires exactly six chars that TextUtils.isDigitsOnly accepts: "12345a" fails the digit
        // test and "1234567" fails on length.
        return !TextUtils.isEmpty(zipCode) && (zipCode.length() == 6) && TextUtils.isDigitsOnly(zipCode);
    }

    public static boolean isInputEmpty(final String input) {
        return TextUtils.isEmpty(input);
    }

    public static boolean isInputEmpty(final String... inputs) {
        // 参数数组为null时视为空
        if (null == inputs) {
            return true;
        }
        // Stops at the first null or empty element; an empty array has nothing to check and
        // returns false.
        for (String input : inputs) {
            if (isInputEmpty(input)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 验证码长度为4位
     * 
     * @param identifyingCode 验证码
     * @return {@code true}: 合法<br>
     *         {@code false}: 非法
     */
    public static boolean validateIdentifyingCodeLength(final String identifyingCode) {
        // Counts length only, so any four characters pass, such as "12a!".
        return !TextUtils.isEmpty(identifyingCode) && (identifyingCode.length() == 4);
    }

    /**
     * 用户名长度为6到20位
     * 
     * @param username 用户名
     * @return {@code true}: 合法
     *         {@code false}: 非法
     */
    public static boolean validateUsernameLength(final String username) {
        return !TextUtils.isEmpty(username) && username.length() >= 6 && username.length() <= 20;
    }

    /**
     * 验证码长度为7位
     * 
     * @param doptCode 验证码
     * @return {@code true}: 合法
     *         {@code false}: 非法
     */
    public static boolean validateDoptCodeLength(final String doptCode) {
        return !TextUtils.isEmpty(doptCode) && doptCode.length() == 7;
    }

    /**
     * 手机号长度为11位
     * 
     * @param mobileNumber 手机号
     * @return {@code true}: 合法
     *         {@code false}: 非法
     */
    public static boolean validateMobileLength(final String mobileNumber) {
        // Counts length only; isChinaMobileNumber checks the digits themselves.
        return !TextUtils.isEmpty(mobileNumber) && mobileNumber.length() == 11;
    }

    /**
     * 验证目标字符串是否为国内手机号格式
     * 
     * @param mobileNumber 待判断的手机号
     * @return {@code true}: 合法<br>
     *         {@code false}: 非法
     */
    public static boolean isChinaMobileNumber(final String mobileNumber) {
        // Needs exactly 11 digits, starting with 1 and followed by a digit from 3 to 9:
        // "13800000000" passes and "12800000000" fails.
        return isValidInput(mobileNumber, CHINA_MOBILE_REGEX);
    }

    /**
     * 验证目标字符串是否为国内个人身份证号码
     * 
     * @param cardNumber 待判断的身份证号
     * @return {@code true}: 合法<br>
     *         {@code false}: 非法
     */
    public static boolean isRegidCard(final String cardNumber) {
        // && binds tighter than ?:, so result is true only when the pattern matches and the length
        // is 18. A 15-digit number the pattern accepts still ends up false.
        boolean result = isValidInput(cardNumber, REGID_CARD_REGEX) && cardNumber.length() == 18 ? true : false;

        if (result) {
            try {
                int idCardWiSum = 0; // 用来保存前17位各自乖以加权因子后的总和
                int idCardMod = 0;// 用来保存将前17位各自乖以加权因子后的总和除以11后的余数
                int idCardLast = 0; // 用来保存最后一位校验码

                int[] idCardWi = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 }; // 将前17位加权因子保存在数组里
                int[] idCardY = { 1, 0, 10, 9, 8, 7, 6, 5, 4, 3, 2 };// 这是除以11后，可能产生的11位余数、验证码，也保存成数组

                // The pattern has already made the first 17 characters digits, so each one parses
                // to a value from 0 to 9 before being weighted.
                for (int i = 0; i < 17; i++) {
                    idCardWiSum += Integer.valueOf(cardNumber.substring(i, i + 1)) * idCardWi[i];
                }

                // The remainder, 0 to 10, indexes idCardY. For example, a remainder of 0 requires
                // a last digit of 1, and a remainder of 2 takes the X branch below instead of
                // using the array's 10.
                idCardMod = idCardWiSum % 11;// 计算出校验码所在数组的位置

                String idCardLastStr = cardNumber.substring(17);

                if (idCardMod == 2) {// 如果等于2，则说明校验码是10，身份证号码最后一位应该是X（大小写不是敏感字段）
                    if (idCardLastStr.equalsIgnoreCase("X")) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else {// 用计算出的验证码与最后一位身份证号码匹配，如果一致，说明通过，否则是无效的身份证号码
                    // Reached only when the remainder is not 2. An X here makes Integer.valueOf
                    // throw, and the catch turns that into false.
                    idCardLast = Integer.valueOf(idCardLastStr);
                    if (idCardLast == idCardY[idCardMod]) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            } catch (Exception e) {
                // Any parse failure is printed and treated as an invalid number instead of being
                // thrown to the caller.
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    /**
     * 验证目标字符串是否为组织机构代码
     * 
     * @param code 待判断的组织机构代码
     * @return {@code true}: 合法<br>
     *         {@code false}: 非法
     */
    public static boolean isOrganizationCode(final String code) {
        return isValidInput(code, ORAGANIZATION_CODE_REGEX);
    }

    /**
     * 验证目标字符串是否为车架号
     * 
     * @param vin 待判断的车架号
     * @return {@code true}: 合法<br>
     *         {@code false}: 非法
     */
    public static boolean isVinCode(final String vin) {
        // matches() must cover the whole string, so the unanchored pattern still needs exactly 17
        // letters or digits, and 18 characters fail.
        return isValidInput(vin, VIN_REGEX);
    }

    /**
     * 验证目标字符串是否为验证码
     * 
     * @param doptNumber 待判断的验证码
     * @return {@code true}: 合法<br>
     *         {@code false}: 非法
     */
    public static boolean isDoptCode(final String doptNumber) {
        // The same whole-string rule with 7 letters or digits, whereas validateDoptCodeLength
        // counts length only.
        return isValidInput(doptNumber, DOPT_REGEX);
    }

    /**
     * 验证目标字符串是否为车牌号
     * 
     * @param carNumber 待判断的车牌号
     * @return {@code true}: 合法<br>
     *         {@code false}: 非法
     */
    public static boolean isCarNumber(final String carNumber) {
        // Needs one char from U+4E00 to U+9FA5 followed by exactly six letters or digits.
        return isValidInput(carNumber, CAR_NUMBER_REGEX);
    }

    /**
     * 验证目标字符串是否为用户名
     */
    public static boolean isUserName(final String userName) {
        return isValidInput(userName, USER_NAME_REGEX);
    }

    /**
     * 验证目标字符串是否为中、外文姓名
     * 
     * @return {@code true}: 合法<br>
     *         {@code false}: 非法
     */
    public static boolean isPersonName(final String name){
    	// Emptiness is tested before trimming, so "  " passes that test, trims to "" and is then
    	// rejected by isValidInput. Spaces inside the name remain and are allowed by the pattern.
    	return !isInputEmpty(name) ? isValidInput(name.trim(), PERSON_NAME_REGEX) : false;
    }
    
    /**
     * 验证目标字符串是否符合给定的正则表达式
     * 
     * @param input 目标字符串
     * @param regex 给定的正则表达式
     * @return {@code true}: 合法<br>
     *         {@code false}: 非法
     */
    private static boolean isValidInput(final String input, final String regex) {
        boolean result = false;
        if (!isInputEmpty(input)) {
            // The pattern is compiled anew on every call.
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(input);
            return matcher.matches();
        }
        return result;
    }

    /**
     * 判断是否包含中文
     */
    public static boolean containsChinese(final String string) {
        // Stops at the first char that isChinese accepts; null or empty input returns false.
        if (!isInputEmpty(string)) {
            char[] arr = string.toCharArray();
            for (int i = 0; i < arr.length; i++) {
                if (isChinese(arr[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取中文字符所在索引，如果不包含中文，则返回-1
     */
    public static int getFirstChineseIndex(final String string) {
        // Uses the same scan as containsChinese but returns the position of the first match, e.g.
        // 2 for "ab中".
        if (!isInputEmpty(string)) {
            char[] arr = string.toCharArray();
            for (int i = 0; i < arr.length; i++) {
                if (isChinese(arr[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Besides ideographs, the accepted blocks include CJK punctuation, general punctuation and
     * fullwidth forms, so a fullwidth comma or an em dash also counts as Chinese.
     */
    public static boolean isChinese(final char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * 判断是否为字符 ( a-z or A-Z )
     * 
     * @return boolean
     * @param fstrData 指定的字符串
     */
    public static boolean isStartCharacter(final String fstrData) {
        // Starts true and is cleared when the input is empty or its first char falls outside both
        // ASCII letter ranges.
        boolean isAlphabet = true;
        if (StringUtils.isEmpty(fstrData) || fstrData.length() < 1) {
            isAlphabet = false;
        } else {
            char c = fstrData.charAt(0);
            // 0x61 to 0x7a are 'a' to 'z' and 0x41 to 0x5a are 'A' to 'Z', so "1abc" fails and
            // "Zoo" passes.
            if (((c < 0x61) || (c >= 0x7b)) && ((c < 0x41) || (c >= 0x5b))) {
                isAlphabet = false;
            }
        }
        return isAlphabet;
    }
}
