/*
 * Holds one payment's data in three groups. The request fields are filled by a subclass such as
 * IntentTransaction through protected access. The handset details are set after the phone is read,
 * and the server results are set as responses arrive. There are only plain getters and setters
 * with no checks, so any field may be null until it is set.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import handset.HandsetData;

/**
 * One payment as the panel runs it: what the calling app asked for, what was read from the
 * phone, and what the server answered (verify url, transaction id, SMS received).
 */
public class Transaction {

    /**
     * These fields are protected so that IntentTransaction can assign them directly. This class
     * has no setters for them.
     */
    protected String merchantId, signingKey, serviceId, description, currency, param,
        subMerchantName, price, dynamicPriceMode, dynamicDeviation, dynamicDeviationPolicy,
        dynamicMatch, target, network;
    protected boolean debugLogs, offlineDemo;

    /**
     * Each of these starts null and is filled only through the setters below. verifyUrl is written
     * only by setProgressUrl.
     */
    private String imsi, country, msisdn, mcc, mnc, verifyUrl, transactionId;
    private HandsetData handsetData;
    /**
     * Created empty with the object. getReceivedSms returns this list itself, so callers add
     * received messages to it in place.
     */
    private List<String> receivedSms = new ArrayList<String>();

    public String getMerchantId() { return merchantId; }
    public String getSigningKey() { return signingKey; }
    public String getServiceId() { return serviceId; }
    public String getDescription() { return description; }
    public String getCurrency() { return currency; }
    public String getParam() { return param; }
    public String getSubMerchantName() { return subMerchantName; }
    public String getPrice() { return price; }
    public String getDynamicPriceMode() { return dynamicPriceMode; }
    public String getDynamicDeviation() { return dynamicDeviation; }
    public String getDynamicDeviationPolicy() { return dynamicDeviationPolicy; }
    public String getDynamicMatch() { return dynamicMatch; }
    public String getTarget() { return target; }
    public String getNetwork() { return network; }

    /** True when debug logs were asked for. */
    public boolean isDebugLogs() { return debugLogs; }
    public boolean isOfflineDemo() { return offlineDemo; }

    public String getImsi() { return imsi; }
    public void setImsi(String v) { imsi = v; }
    public String getCountry() { return country; }
    public void setCountry(String v) { country = v; }
    public String getMsisdn() { return msisdn; }
    public void setMsisdn(String v) { msisdn = v; }
    public String getMcc() { return mcc; }
    public void setMcc(String v) { mcc = v; }
    public String getMnc() { return mnc; }
    public void setMnc(String v) { mnc = v; }
    public HandsetData getHandsetData() { return handsetData; }
    public void setHandsetData(HandsetData v) { handsetData = v; }
    public String getTransactionId() { return transactionId; }
    /**
     * TransactionResponseTask calls this with the trx id of a prepare response whose result code
     * is 0, before it posts message 102.
     */
    public void setTransactionId(String v) { transactionId = v; }

    /** The server's client-progress url, which is the url the verification polls. */
    public void setProgressUrl(String v) { verifyUrl = v; }
    public String getVerifyUrl() { return verifyUrl; }

    public List<String> getReceivedSms() { return receivedSms; }
}
