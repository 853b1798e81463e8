// Stand-in for the PayPal SDK's PaymentConfirmation (com.paypal.android.sdk.payments): the
// confirmation JSON that comes back in an Intent extra. Nothing here confirms a payment by itself.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only toJSONObject is kept; the PayPal SDK class also exposes the payment, its proof of payment
 * and the environment.
 */
public class PaymentConfirmation implements Parcelable {
    private final JSONObject json;

    public PaymentConfirmation(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJSONObject() {
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json == null ? null : json.toString());
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel source) {
            String text = source.readString();
            if (text == null) {
                return new PaymentConfirmation(null);
            }
            try {
                return new PaymentConfirmation(new JSONObject(text));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
