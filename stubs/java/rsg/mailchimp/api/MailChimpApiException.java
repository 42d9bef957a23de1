/*
 * Replacement for the MailChimp client library (stubs/): a refused subscription.
 */
package rsg.mailchimp.api;

public class MailChimpApiException extends Exception {
	public MailChimpApiException(String message) {
		super(message);
	}
}
