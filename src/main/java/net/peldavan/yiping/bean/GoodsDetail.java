/*
 * Models a product check result as two lists, certificate records and product label details, that
 * travel between Android components inside a Parcel. GoodsDetail writes the check list and then
 * the product list with writeTypedList, and reads them back in that order with
 * createTypedArrayList. Each element is rebuilt by its own CREATOR. CheckInfo and ProductInfo in
 * turn nest lists of single-string URL wrappers, which are parcelled the same way. Only the two
 * outer lists are private behind accessors; the nested types expose public fields.
 */
package net.peldavan.yiping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * description:产品验证验真的Bean
 */
public class GoodsDetail implements Parcelable {

    /**
     * Both lists may be null if a null list was parcelled, since the only GoodsDetail constructor
     * reads from a Parcel.
     */
    private ArrayList<CheckInfo> checkList;
    private ArrayList<ProductInfo> productList;

    /**
     * Reads the lists in writeToParcel's order. Swapping them would hand the CheckInfo bytes to
     * ProductInfo.CREATOR.
     */
    protected GoodsDetail(Parcel in) {
        checkList = in.createTypedArrayList(CheckInfo.CREATOR);
        productList = in.createTypedArrayList(ProductInfo.CREATOR);
    }

    public static final Creator<GoodsDetail> CREATOR = new Creator<GoodsDetail>() {
        @Override
        public GoodsDetail createFromParcel(Parcel in) {
            return new GoodsDetail(in);
        }

        @Override
        public GoodsDetail[] newArray(int size) {
            return new GoodsDetail[size];
        }
    };

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this object.
     */
    public ArrayList<CheckInfo> getCheckList() {
        return checkList;
    }

    public ArrayList<ProductInfo> getProductList() {
        return productList;
    }

    /**
     * Stores the reference as given and accepts null. Later changes to the caller's list show up
     * here too.
     */
    public void setCheckList(ArrayList<CheckInfo> checkList) {
        this.checkList = checkList;
    }

    public void setProductList(ArrayList<ProductInfo> productList) {
        this.productList = productList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Check list first, then product list; the Parcel constructor depends on this order.
        dest.writeTypedList(checkList);
        dest.writeTypedList(productList);
    }

    public static class CheckInfo implements Parcelable {

        public String certGroup;
        public String certName;
        public String certNo;
        public String certResult;
        public String certTestItem;
        public String certEndDate;

        /**
         * Holds one entry per attached file, and is parcelled last in CheckInfo, after the six
         * strings.
         */
        public List<CheckFileUrl> checkFileUrl;


        /**
         * Reads six strings and then the URL list, in the same order as writeToParcel. A new field
         * needs a read and a write at the same position on both sides.
         */
        protected CheckInfo(Parcel in) {
            certGroup = in.readString();
            certName = in.readString();
            certNo = in.readString();
            certResult = in.readString();
            certTestItem = in.readString();
            certEndDate = in.readString();
            checkFileUrl = in.createTypedArrayList(CheckFileUrl.CREATOR);
        }

        public static final Creator<CheckInfo> CREATOR = new Creator<CheckInfo>() {
            @Override
            public CheckInfo createFromParcel(Parcel in) {
                return new CheckInfo(in);
            }

            @Override
            public CheckInfo[] newArray(int size) {
                return new CheckInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(certGroup);
            dest.writeString(certName);
            dest.writeString(certNo);
            dest.writeString(certResult);
            dest.writeString(certTestItem);
            dest.writeString(certEndDate);
            dest.writeTypedList(checkFileUrl);
        }
    }

    public static class CheckFileUrl implements Parcelable {

        /**
         * The field shares its name with its class and with CheckInfo.checkFileUrl; each list
         * element carries exactly one string.
         */
        public String checkFileUrl;


        protected CheckFileUrl(Parcel in) {
            checkFileUrl = in.readString();
        }

        public static final Creator<CheckFileUrl> CREATOR = new Creator<CheckFileUrl>() {
            @Override
            public CheckFileUrl createFromParcel(Parcel in) {
                return new CheckFileUrl(in);
            }

            @Override
            public CheckFileUrl[] newArray(int size) {
                return new CheckFileUrl[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(checkFileUrl);
        }
    }

    public static class ProductInfo implements Parcelable {

        public String labelNo;
        public String labelNumberSeq;
        public String labelType;
        public String taskCustomerName;
        public String taskExporterAddr;
        public String taskExporterName;
        public String taskExporterTel;
        public String verificationCode;
        /**
         * A boolean has no dedicated slot among the Parcel writes used here, so it travels as one
         * byte: 1 for true, 0 for false.
         */
        public boolean isApple;
        public String netweight;
        public String originCountry;
        public String originCountryEn;
        public String productionDate;
        public String saleAgency;
        public String sampleName;
        public String savePeriod;
        public String specification;
        public String splIngredient;
        public String splIntroduce;
        public String splLinkTel;
        public String splType;
        public String storeCond;
        public List<LabelFileUrl> labelFileUrl;


        /**
         * The order follows writeToParcel, not the field declarations. labelFileUrl sits after
         * verificationCode and before netweight on both sides, and moving it in only one place
         * shifts every later string.
         */
        protected ProductInfo(Parcel in) {
            labelNo = in.readString();
            labelNumberSeq = in.readString();
            labelType = in.readString();
            taskCustomerName = in.readString();
            taskExporterAddr = in.readString();
            taskExporterName = in.readString();
            taskExporterTel = in.readString();
            verificationCode = in.readString();
            // Any non-zero byte reads as true, so a written 1 becomes true and a written 0 becomes
            // false.
            isApple = in.readByte() != 0;
            // Built with LabelFileUrl.CREATOR. writeTypedList stores no element class names, so
            // this type must match the one that was written.
            labelFileUrl = in.createTypedArrayList(LabelFileUrl.CREATOR);
            netweight = in.readString();
            originCountry = in.readString();
            originCountryEn = in.readString();
            productionDate = in.readString();
            saleAgency = in.readString();
            sampleName = in.readString();
            savePeriod = in.readString();
            specification = in.readString();
            splIngredient = in.readString();
            splIntroduce = in.readString();
            splLinkTel = in.readString();
            splType = in.readString();
            storeCond = in.readString();
        }

        public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
            @Override
            public ProductInfo createFromParcel(Parcel in) {
                return new ProductInfo(in);
            }

            @Override
            public ProductInfo[] newArray(int size) {
                return new ProductInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(labelNo);
            dest.writeString(labelNumberSeq);
            dest.writeString(labelType);
            dest.writeString(taskCustomerName);
            dest.writeString(taskExporterAddr);
            dest.writeString(taskExporterName);
            dest.writeString(taskExporterTel);
            dest.writeString(verificationCode);
            // This byte encoding is matched by the isApple read in the Parcel constructor.
            dest.writeByte((byte) (isApple ? 1 : 0));
            dest.writeTypedList(labelFileUrl);
            dest.writeString(netweight);
            dest.writeString(originCountry);
            dest.writeString(originCountryEn);
            dest.writeString(productionDate);
            dest.writeString(saleAgency);
            dest.writeString(sampleName);
            dest.writeString(savePeriod);
            dest.writeString(specification);
            dest.writeString(splIngredient);
            dest.writeString(splIntroduce);
            dest.writeString(splLinkTel);
            dest.writeString(splType);
            dest.writeString(storeCond);
        }

        /**
         * This is the only no-argument constructor in this file. It leaves every String and the
         * list null and isApple false, so an instance can be built and filled field by field.
         */
        public ProductInfo() {

        }
    }

    public static class LabelFileUrl implements Parcelable {

        public String labelFileUrl;


        /**
         * Reads the single string that writeToParcel writes.
         */
        protected LabelFileUrl(Parcel in) {
            labelFileUrl = in.readString();
        }

        public static final Creator<LabelFileUrl> CREATOR = new Creator<LabelFileUrl>() {
            @Override
            public LabelFileUrl createFromParcel(Parcel in) {
                return new LabelFileUrl(in);
            }

            @Override
            public LabelFileUrl[] newArray(int size) {
                return new LabelFileUrl[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(labelFileUrl);
        }
    }
}
