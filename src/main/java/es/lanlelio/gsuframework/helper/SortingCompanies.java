/*
 * Pairs a result-list index with a distance in metres, so the list can be ordered by distance and
 * each entry traced back to its row.
 */
package es.lanlelio.gsuframework.helper;

/**
 * A company of a search result with its distance from the user, for sorting the result by
 * proximity.
 */
public class SortingCompanies {
	/** index of the company in the result list */
	public int position;
	/** distance to the user (metres) */
	public double distance;

	public SortingCompanies(int position, double distance) {
		this.position = position;
		this.distance = distance;
	}
}
