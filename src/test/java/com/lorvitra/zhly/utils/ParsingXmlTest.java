/*
 * Covers ParsingXml's parsers of the service's XML: each reads the entries of its own named List.
 * The tests pin down how each parser treats null, empty and malformed input, which differs between
 * parsers.
 */
package com.lorvitra.zhly.utils;

import com.lorvitra.zhly.entity.Building;
import com.lorvitra.zhly.entity.Customer;
import com.lorvitra.zhly.entity.GuestReserve;
import com.lorvitra.zhly.entity.UserInfo;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ParsingXmlTest {
	/**
	 * Unclosed XML, cut off inside a GuestMessages list.
	 */
	private static final String BAD = "<Root><List Name=\"GuestMessages\">";

	@Test
	public void guestMessagesAreReadFromTheirListOnly() {
		// The Item under the List named "Other" must be ignored, so only R1 comes back.
		List<GuestReserve> list = ParsingXml.ParseXmlToGuestReserve("<Root><List Name=\"GuestMessages\">"
				+ "<Item ID=\"R1\" FromUserName=\"张三\" ToPhoneNo=\"13900000002\" ToBuildingName=\"一号楼\""
				+ " AccessTime=\"2024-03-05 10:00:00\" ApprovalState=\"1\" QRCodeUrl=\"q1\"/></List>"
				+ "<List Name=\"Other\"><Item ID=\"X\"/></List></Root>");
		assertEquals(1, list.size());
		GuestReserve r = list.get(0);
		assertEquals("R1", r.getId());
		assertEquals("张三", r.getFromUserName());
		assertEquals("一号楼", r.getToBuildingName());
		assertEquals("1", r.getApprovalState());
		assertEquals("q1", r.getQRCodeUrl());
		// A missing RefuseReason attribute gives an empty string, not null.
		assertEquals("", r.getRefuseReason());
		// An empty GuestMessages list gives an empty list, while null and malformed input give
		// null.
		assertTrue(ParsingXml.ParseXmlToGuestReserve("<Root><List Name=\"GuestMessages\"/></Root>").isEmpty());
		assertNull(ParsingXml.ParseXmlToGuestReserve(null));
		assertNull(ParsingXml.ParseXmlToGuestReserve(BAD));
	}

	@Test
	public void usersWithoutAnIdAreSkipped() {
		// The second Item has no ID, so only one user is returned.
		List<UserInfo> users = ParsingXml.parseXmlToUserInfo("<Root><List Name=\"Users\">"
				+ "<Item ID=\"U0000001\" Name=\"张三\" PhoneNo=\"13800000001\" HeadPhoto=\"http://127.0.0.1/a.png\"/>"
				+ "<Item Name=\"无名\"/></List></Root>");
		assertEquals(1, users.size());
		assertEquals("张三", users.get(0).getName());
		assertEquals("13800000001", users.get(0).getPhoneNo());
		// Empty text and malformed XML both give null.
		assertNull(ParsingXml.parseXmlToUserInfo(""));
		assertNull(ParsingXml.parseXmlToUserInfo(BAD));
	}

	@Test
	public void buildingsAndCustomersComeFromTheirLists() {
		// One document holds both lists, and each parser reads only its own, from Building and
		// Customer elements rather than Item.
		String xml = "<Root><List Name=\"Buildings\"><Building BuildingID=\"B0000001\" BuildingName=\"一号楼\"/>"
				+ "<Building BuildingID=\"B0000002\" BuildingName=\"二号楼\"/></List>"
				+ "<List Name=\"Customers\"><Customer CustomersID=\"C0000002\" CustomersName=\"海川咨询\""
				+ " BuildingID=\"B0000002\"/></List></Root>";
		List<Building> buildings = ParsingXml.parseXmlToBuilding(xml);
		assertEquals(2, buildings.size());
		assertEquals("B0000002", buildings.get(1).getId());
		assertEquals("二号楼", buildings.get(1).getName());
		List<Customer> customers = ParsingXml.parseXmlToCustomer(xml);
		assertEquals(1, customers.size());
		assertEquals("海川咨询", customers.get(0).getName());
		assertEquals("B0000002", customers.get(0).getBuildingId());
		// Null and empty text give null, but malformed XML gives an empty list for these two
		// parsers, unlike the guest and user parsers.
		assertNull(ParsingXml.parseXmlToBuilding(null));
		assertNull(ParsingXml.parseXmlToCustomer(""));
		assertTrue(ParsingXml.parseXmlToBuilding(BAD).isEmpty());
		assertTrue(ParsingXml.parseXmlToCustomer(BAD).isEmpty());
	}
}
