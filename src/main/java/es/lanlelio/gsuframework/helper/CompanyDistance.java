package es.lanlelio.gsuframework.helper;

import java.util.ArrayList;
import java.util.List;

class CompanyDistance {
	
	int id;
	double distance;
	
	 /**
	  * Builds one entry per id, in array order, keeping duplicates. An empty array gives an empty
	  * list.
	  */
	 public static List<CompanyDistance> getCompanyDistanceList(int[] ids) {
		 List<CompanyDistance> result = new ArrayList<CompanyDistance>();
		 
		 for(int c : ids)		 
			 result.add(getCompanyDistance(c));
		 		

		return result;
	}
	 
	 // Distance is -1 until it is known
	 public static CompanyDistance getCompanyDistance(int id) {	
		CompanyDistance result = new CompanyDistance(id, -1);
		
		return result;
	}
	 
	public CompanyDistance(int companyid, double companydistance) {
		this.id = companyid;
		this.distance = companydistance;
	}
}
