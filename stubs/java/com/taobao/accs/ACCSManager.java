/* Stand-in for the closed ACCS SDK: the request that ACCSClient.sendRequest sends to a service id. */
package com.taobao.accs;

public class ACCSManager {
    public static class AccsRequest {
        final String userId;
        final String serviceId;
        final byte[] data;
        final String dataId;
        String tag;
        boolean isUnitBusiness;

        /** userId: the user the data is addressed to (may be null); dataId: null to have one made. */
        public AccsRequest(String userId, String serviceId, byte[] data, String dataId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setIsUnitBusiness(boolean isUnitBusiness) {
            this.isUnitBusiness = isUnitBusiness;
        }
    }
}
