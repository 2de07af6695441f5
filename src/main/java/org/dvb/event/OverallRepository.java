/*
 * Repository named OverallRepository, filled with ALLKEYS at construction.
 */
package org.dvb.event;

public class OverallRepository extends UserEventRepository {

	public OverallRepository(){
		super("OverallRepository");
		this.addKeys(ALLKEYS);
	}
}
