/*
 * Pairs a company id with a distance. The factories build placeholder entries with distance -1,
 * one per id, in the array's order.
 */
package es.lanlelio.gsuframework.helper;

import java.util.ArrayList;
import java.util.List;

class CompanyDistance {
	
	int id;
	double distance;
	
	 /**
	  * An empty array yields an empty list, and duplicate ids give duplicate entries.
	  */
	 public static List<CompanyDistance> getCompanyDistanceList(int[] ids) {
		 List<CompanyDistance> result = new ArrayList<CompanyDistance>();
		 
		 for(int id : ids)		 
			 result.add(getCompanyDistance(id));
		 		

		return result;
	}
	 
	 // Distance is -1 until it is known
	 public static CompanyDistance getCompanyDistance(int id) {	
		return new CompanyDistance(id, -1);
	}
	 
	public CompanyDistance(int companyid, double companydistance) {
		this.id = companyid;
		this.distance = companydistance;
	}
}
