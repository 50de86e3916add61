/*
 * Stand-in for the WAPS points SDK's callback (see AppConnect): how the points calls answer.
 */
package cn.waps;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
