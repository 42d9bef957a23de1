/*
 * Replacement for the MailChimp client library (stubs/): sends the subscription to the content
 * server, which records it; a failed or refused call throws MailChimpApiException.
 */
package rsg.mailchimp.api.lists;

import com.lanlalor.madvaner.helper.ApiCalls;
import com.lanlalor.madvaner.helper.CommonHelper;

import rsg.mailchimp.api.MailChimpApiException;

import java.util.ArrayList;
import java.util.List;

public class ListMethods {
	private final String apiKey;

	public ListMethods(String apiKey) {
		this.apiKey = apiKey;
	}

	public boolean listSubscribe(String listId, String email, MergeFieldListUtil mergeFields) throws MailChimpApiException {
		List<String> form = new ArrayList<String>();
		form.add("apikey");
		form.add(apiKey);
		form.add("id");
		form.add(listId);
		form.add("email_address");
		form.add(email);
		if (mergeFields != null)
			form.addAll(mergeFields.fields);
		String reply;
		try {
			reply = new ApiCalls().postForm(CommonHelper.serverUrl + "/mailchimp/subscribe", form.toArray(new String[0]));
		} catch (Exception e) {
			throw new MailChimpApiException(String.valueOf(e.getMessage()));
		}
		if (!"true".equals(reply.trim()))
			throw new MailChimpApiException("Subscription refused: " + reply);
		return true;
	}
}
