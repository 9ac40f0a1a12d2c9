/* Stand-in type for the purchase SDK's payment callback, which PaymentRequest holds. */
package mm.yp.purchasesdk.payment;

public interface PaymentCallback {
}
