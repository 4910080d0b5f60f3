/*
 * paid is static, so setPaid changes every instance.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the SMS billing service: records each request and answers unpaid. Only a
 * test's own call to setPaid may make it answer paid.
 */
public class SmsBilling {
	private static boolean paid;
	public final List<String> requests = new ArrayList<String>();

	public static void setPaid(boolean paid) {
		SmsBilling.paid = paid;
	}

	/**
	 * Sends the request message to the number; true when the payment went through.
	 */
	public boolean send(String number, String message) {
		requests.add(number + " " + message);
		return paid;
	}
}
