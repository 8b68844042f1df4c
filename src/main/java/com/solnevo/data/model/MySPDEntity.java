/*
 * Read-only tree parsed from one package's detail reply. The top level describes the package and
 * the patient, followUp holds the plan's nodes with their cases, and itemInfos lists the included
 * items. Every class has only getters, so a parsed value never changes here. To reach a case, a
 * reader walks followUp, then nodeList, then each node's caseList, so followUp must be tested for
 * null before that walk starts.
 */
package com.solnevo.data.model;

import java.util.List;

/**
 * Details of one of the user's service packages: the package, the patient, the follow-up plan and
 * the items it includes. serviceStatus uses the same codes as MySPEntity. followUp is null while
 * the patient has joined no plan.
 */
public class MySPDEntity {
    private int serviceOrderId;
    private int serviceStatus;
    private String imageUrl;
    private String serviceName;
    /**
     * The times are kept as the strings received. Nothing here parses them or checks their order.
     */
    private String auditTime;
    private String expriedTime;
    private String patientName;
    private String patientSexName;
    /**
     * age is an int, so a reply that leaves it out reads as 0, not null.
     */
    private int age;
    /**
     * Test getFollowUp() for null before calling getNodeList() on it.
     */
    private FollowUpBean followUp;
    /**
     * The list is returned as held, not copied, so changes made through it change this object.
     */
    private List<ItemInfosBean> itemInfos;

    public int getServiceOrderId() {
        return serviceOrderId;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public String getExpriedTime() {
        return expriedTime;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientSexName() {
        return patientSexName;
    }

    public int getAge() {
        return age;
    }

    public FollowUpBean getFollowUp() {
        return followUp;
    }

    public List<ItemInfosBean> getItemInfos() {
        return itemInfos;
    }

    /**
     * The plan the patient joined, named by planInstanceId. Its nodes are listed in nodeList.
     */
    public static class FollowUpBean {
        private String planInstanceId;
        private List<NodeListBean> nodeList;

        public String getPlanInstanceId() {
            return planInstanceId;
        }

        public List<NodeListBean> getNodeList() {
            return nodeList;
        }

        /**
         * One node of the plan. nodeStatus 0-2 is not started, not done, followed up; anything
         * else means expired.
         */
        public static class NodeListBean {
            /**
             * Example: nodeStatus 2 means followed up, while 3 and -1 both count as expired,
             * because every value outside 0-2 falls into that case.
             */
            private int nodeStatus;
            /**
             * Start and end times stay strings. No parsing or range check is done here.
             */
            private String startTime;
            private String endTime;
            private List<CaseListBean> caseList;

            public int getNodeStatus() {
                return nodeStatus;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public List<CaseListBean> getCaseList() {
                return caseList;
            }

            /**
             * One case of a node, with an int type code and a display name.
             */
            public static class CaseListBean {
                private int caseType;
                private String name;

                public int getCaseType() {
                    return caseType;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }

    /**
     * One item of the package. itemType 1 is a consultation, 5 an appointment by phone, 6 health
     * education (businessId names the article).
     */
    public static class ItemInfosBean {
        /**
         * Example: itemType 6 means health education, and businessId then names the article. A
         * value other than 1, 5 or 6 has no meaning given here.
         */
        private int itemType;
        private String itemName;
        /**
         * fre is a String here, while ServiceDedailRes.Item keeps its count as the int itemFre, so
         * the two do not convert without parsing.
         */
        private String fre;
        /**
         * Each item carries its own serviceOrderId and itemId, so an item can name its order
         * without its parent object.
         */
        private int serviceOrderId;
        private int itemId;
        private String appointPhone;
        private String businessRemark;
        /**
         * businessId is a String, unlike the int ids above.
         */
        private String businessId;

        public int getItemType() {
            return itemType;
        }

        public String getItemName() {
            return itemName;
        }

        public String getFre() {
            return fre;
        }

        public int getServiceOrderId() {
            return serviceOrderId;
        }

        public int getItemId() {
            return itemId;
        }

        public String getAppointPhone() {
            return appointPhone;
        }

        public String getBusinessRemark() {
            return businessRemark;
        }

        public String getBusinessId() {
            return businessId;
        }
    }
}
