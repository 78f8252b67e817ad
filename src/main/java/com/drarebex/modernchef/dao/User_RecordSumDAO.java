/*
 * Declares no methods; DAOFactory returns User_RecordSumDAOImpl through this type.
 */
package com.drarebex.modernchef.dao;

public interface User_RecordSumDAO {	
}
