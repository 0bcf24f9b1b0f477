package com.obmerex.ctp.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obmerex.cte.base.CTEException;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 机构的增加、修改、查询、删除, 经宿主执行交易 */
class BranchTest {
	static Host host;

	@BeforeAll
	static void start() throws Exception {
		host = new Host();
	}

	static Host.Reply add(String id, String parent) throws Exception {
		return host.run("branchAddOp", "branchId=" + id, "branchName=name " + id, "parentBranchId=" + parent,
				"branchLevel=1", "branchState=1");
	}

	/** 机构列表中该机构的一个字段 */
	static Object listed(String id, String field) throws Exception {
		host.run("branchQueryOp");
		IndexedCollection list = (IndexedCollection) Context.getRoot().getElementAt("branchInfoIcoll");
		for (int i = 0; i < list.size(); i++) {
			KeyedCollection row = (KeyedCollection) list.getElementAt(i);
			if (id.equals(row.getValueAt("branchId"))) {
				return row.getValueAt(field);
			}
		}
		return null;
	}

	@Test
	void addedBranchesAreListedWithParent() throws Exception {
		assertEquals(0, add("A1", "A1").returnCode);
		assertEquals(0, add("A2", "A1").returnCode);
		assertEquals("name A1", listed("A2", "parentBranchName"));
		assertEquals("0", listed("A1", "isNode"));
		assertEquals("1", listed("A2", "isNode"));
	}

	@Test
	void modifyChangesTheBranch() throws Exception {
		add("M1", "M1");
		assertEquals(0, host.run("branchModifyOp", "branchId=M1", "branchName=renamed", "branchLevel=2", "branchState=0").returnCode);
		assertEquals("renamed", listed("M1", "branchName"));
		assertEquals("2", listed("M1", "branchLevel"));
	}

	@Test
	void deleteRemovesALeafBranch() throws Exception {
		add("D1", "D1");
		add("D2", "D1");
		assertEquals(0, host.run("branchDeleteOp", "branchId=D2").returnCode);
		assertEquals(null, listed("D2", "branchId"));
	}

	@Test
	void deleteRefusesABranchWithSubBranches() throws Exception {
		add("S1", "S1");
		add("S2", "S1");
		Host.Reply reply = host.run("branchDeleteOp", "branchId=S1");
		assertEquals(-1, reply.returnCode);
		assertEquals("CTP-ERR-000102", ((CTEException) reply.error).getErrorCode());
		assertEquals("name S1", listed("S1", "branchName"));
	}
}
