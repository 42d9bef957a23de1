/*
 * Replacement for the MailChimp client library (stubs/): the merge fields of a subscription.
 */
package rsg.mailchimp.api.lists;

import java.util.ArrayList;
import java.util.List;

public class MergeFieldListUtil {
	final List<String> fields = new ArrayList<String>();

	public void addEmail(String email) {
		fields.add("EMAIL");
		fields.add(email);
	}
}
