/* Stand-in type for the purchase SDK's payment info, which PaymentRequest holds. */
package mm.yp.purchasesdk;

public class PayInfo {
}
