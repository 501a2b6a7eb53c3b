/*
 * Collects a parsed pricing response: the service's id, name and reference currency, and its price
 * points, which are added one at a time.
 */
package pricing;

import com.garsafen.mobile.api.PricePoint;

import java.util.ArrayList;
import java.util.List;

import xml.ResponseData;

/**
 * A parsed pricing response: the service and its price points.
 */
public final class PricingResponse extends ResponseData {

    private String serviceId;
    private String serviceName;
    private String referenceCurrency;
    /**
     * Starts empty. getPricePointList returns this list itself, not a copy, so it also shows
     * points added after the call.
     */
    private List<PricePoint> pricePoints = new ArrayList<PricePoint>();

    /**
     * Takes a PriceInfo but stores it in a PricePoint list. Points keep the order in which
     * addPrice was called.
     */
    public final void addPrice(PriceInfo price) {
        pricePoints.add(price);
    }

    public final List<PricePoint> getPricePointList() {
        return pricePoints;
    }

    public final String getServiceId() {
        return serviceId;
    }

    public final void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public final String getServiceName() {
        return serviceName;
    }

    public final void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public final String getReferenceCurrency() {
        return referenceCurrency;
    }

    public final void setReferenceCurrency(String referenceCurrency) {
        this.referenceCurrency = referenceCurrency;
    }

    public final String getResultMessage() {
        return getResultMsg();
    }
}
