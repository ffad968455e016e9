/*
 * Describes the usage report that submitLicenseReport sends as JSON: a list of per-product
 * entries, each pairing a product type string with counts of export, enroll and match operations.
 * All three levels are immutable value classes whose equals and hashCode descend through the
 * nesting. Two reports are therefore equal only when their product lists match entry by entry, in
 * order.
 */
package com.drateria.sdk.internal.licensing.ws.model;

import java.util.List;

public class LicenseReportRequest {

    public final List<LicenseProductReport> products;

    public LicenseReportRequest(List<LicenseProductReport> products) {
        this.products = products;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LicenseReportRequest that = (LicenseReportRequest) o;

        // Delegates to List.equals, which compares each LicenseProductReport in order using that
        // class's equals.
        return products != null ? products.equals(that.products) : that.products == null;
    }

    @Override
    public int hashCode() {
        return products != null ? products.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "LicenseReportRequest{" +
                "products=" + products +
                '}';
    }

    /**
     * One entry of the products list. A null in either field compares equal only to null and
     * hashes as 0.
     */
    public static class LicenseProductReport {

        public final String productType;
        public final OperationsReport operations;

        public LicenseProductReport(String productType, OperationsReport operations) {
            this.productType = productType;
            this.operations = operations;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LicenseProductReport that = (LicenseProductReport) o;

            if (productType != null ? !productType.equals(that.productType) : that.productType != null)
                return false;
            return operations != null ? operations.equals(that.operations) : that.operations == null;
        }

        @Override
        public int hashCode() {
            int result = productType != null ? productType.hashCode() : 0;
            result = 31 * result + (operations != null ? operations.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "LicenseProductReport{" +
                    "productType='" + productType + '\'' +
                    ", operations=" + operations +
                    '}';
        }

        /**
         * Holds the count for each operation kind as a long, and equality compares all three
         * values exactly.
         */
        public static class OperationsReport {

            public final long export;
            public final long enroll;
            public final long match;

            public OperationsReport(long export, long enroll, long match) {
                this.export = export;
                this.enroll = enroll;
                this.match = match;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                OperationsReport that = (OperationsReport) o;

                if (export != that.export) return false;
                if (enroll != that.enroll) return false;
                return match == that.match;
            }

            @Override
            public int hashCode() {
                // Each long is folded to an int by XORing its high and low 32-bit halves, the same
                // scheme as Long.hashCode. For export = 2^32 the halves are 1 and 0, giving 1,
                // before the multiplier-31 combine.
                int result = (int) (export ^ (export >>> 32));
                result = 31 * result + (int) (enroll ^ (enroll >>> 32));
                result = 31 * result + (int) (match ^ (match >>> 32));
                return result;
            }

            @Override
            public String toString() {
                return "OperationsReport{" +
                        "export=" + export +
                        ", enroll=" + enroll +
                        ", match=" + match +
                        '}';
            }

        }

    }

}
