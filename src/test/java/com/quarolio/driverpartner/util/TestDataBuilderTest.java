/*
 * Checks TestDataBuilder's sample data without a server. Resource and order lists are rebuilt on
 * each call with sequential numbering, while course boxes come from shared stored data filtered by
 * status. The ids helper prints each box id and tags it with "!" when its course count is not the
 * id plus one, so one string comparison covers both the filtering and the counts. The
 * status-change test restores the box it changes, because the stored boxes persist across calls.
 */
package com.quarolio.driverpartner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quarolio.driverpartner.model.CourseBoxInfo;
import com.quarolio.driverpartner.model.OrderInfo;
import com.quarolio.driverpartner.model.ResourceInfo;

import org.junit.Test;

import java.util.List;

public class TestDataBuilderTest {

	/**
	 * Joins box ids with spaces; id 30 with course count 31 prints "30", while any other count
	 * would print "30!".
	 */
	private static String ids(List<CourseBoxInfo> boxes) {
		StringBuilder sb = new StringBuilder();
		for (CourseBoxInfo b : boxes) {
			sb.append(b.getId()).append(b.getCourseCount() == b.getId() + 1 ? " " : "! ");
		}
		return sb.toString().trim();
	}

	@Test
	public void resourcesAndOrdersAreBuiltAfreshWithTheirNumbering() {
		List<ResourceInfo> res = TestDataBuilder.getResourceInfoList();
		// A new list on each call, so changes made by one caller never reach the next.
		assertNotSame(res, TestDataBuilder.getResourceInfoList());
		String r = "", o = "";
		for (ResourceInfo i : res) {
			r += i.getId() + "/" + i.getCourseId() + "/" + i.getIndex() + " ";
		}
		// Resource ids start at 2000, each course id equals its id, and the index counts from 0.
		assertEquals("2000/2000/0 2001/2001/1 2002/2002/2 2003/2003/3 2004/2004/4 ", r);
		for (OrderInfo i : TestDataBuilder.getOrderInfos()) {
			o += i.getId() + "/" + i.getOrderNo() + "/" + i.getLevel() + " ";
		}
		// Order ids and numbers start at 10000, and levels cycle 1, 2, 3.
		assertEquals("10000/10000/1 10001/10001/2 10002/10002/3 10003/10003/1 10004/10004/2 ", o);
	}

	@Test
	public void courseBoxesFilterByStatusInStoredOrderAndStatusChangesLast() {
		// With no status given, no box is returned.
		assertEquals("", ids(TestDataBuilder.getCourseBoxInfos()));
		assertEquals("30 31 32 33 34", ids(TestDataBuilder.getCourseBoxInfos(3, 3)));
		// Boxes for statuses 4 and 1 come back in stored order, the 10s before the 40s, not in
		// argument order.
		assertEquals("10 11 12 13 14 40 41 42 43 44", ids(TestDataBuilder.getCourseBoxInfos(4, 1)));
		// Filtering returns the stored objects themselves, so a status change is seen by every
		// later query.
		assertSame(TestDataBuilder.getCourseBoxInfos(2).get(0), TestDataBuilder.getCourseBoxInfos(2).get(0));

		// An unknown id returns false and changes nothing.
		assertFalse(TestDataBuilder.updateCourseBoxInfoStatus(99, 4));
		assertTrue(TestDataBuilder.updateCourseBoxInfoStatus(23, 4));
		try {
			// Box 23 now appears under status 4 in its stored place and no longer under status 2.
			assertEquals("23 40 41 42 43 44", ids(TestDataBuilder.getCourseBoxInfos(4)));
			assertEquals("20 21 22 24", ids(TestDataBuilder.getCourseBoxInfos(2)));
		} finally {
			// Restores status 2 even if an assertion fails, since the stored boxes outlive this
			// test.
			TestDataBuilder.updateCourseBoxInfoStatus(23, 2);
		}
	}
}
