/*
 * Tests the branch maintenance operations run through the host, checking results in the branch
 * list the query leaves in the root context.
 */
package com.obmerex.ctp.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.KeyedCollection;

import org.junit.jupiter.api.Test;

/** 机构的增加、修改、查询、删除, 经宿主执行交易 */
class BranchTest extends HostTest {

	/** 查询机构后, 列表中该机构的一个字段 */
	static Object listed(String id, String field) throws Exception {
		// Reruns the query on every call, so the root list shows the latest change.
		host.run("branchQueryOp");
		KeyedCollection branch = row(Context.getRoot(), "branchInfoIcoll", "branchId", id);
		return branch == null ? null : branch.getValueAt(field);
	}

	@Test
	void addedBranchesAreListedWithParent() throws Exception {
		assertEquals(0, addBranch("A1", "A1").returnCode);
		assertEquals(0, addBranch("A2", "A1").returnCode);
		assertEquals("name A1", listed("A2", "parentBranchName"));
		// A branch with a sub-branch shows isNode 0, while the leaf shows 1.
		assertEquals("0", listed("A1", "isNode"));
		assertEquals("1", listed("A2", "isNode"));
	}

	@Test
	void modifyChangesTheBranch() throws Exception {
		addBranch("M1", "M1");
		assertEquals(0, host.run("branchModifyOp", "branchId=M1", "branchName=renamed", "branchLevel=2", "branchState=0").returnCode);
		assertEquals("renamed", listed("M1", "branchName"));
		assertEquals("2", listed("M1", "branchLevel"));
	}

	@Test
	void deleteRemovesALeafBranch() throws Exception {
		addBranch("D1", "D1");
		addBranch("D2", "D1");
		assertEquals(0, host.run("branchDeleteOp", "branchId=D2").returnCode);
		assertNull(listed("D2", "branchId"));
	}

	@Test
	void deleteRefusesABranchWithSubBranchesOrUsers() throws Exception {
		addBranch("S1", "S1");
		addBranch("S2", "S1");
		addBranch("S3", "S1");
		addUser("s3user", "S3");
		Host.Reply reply = host.run("branchDeleteOp", "branchId=S1");
		assertEquals(-1, reply.returnCode);
		// A branch with sub-branches is refused with 000102 and one with users with 000103; the
		// refused branch stays listed.
		assertEquals("CTP-ERR-000102", errorCode(reply));
		assertEquals("CTP-ERR-000103", errorCode(host.run("branchDeleteOp", "branchId=S3")));
		assertEquals("name S3", listed("S3", "branchName"));
	}
}
