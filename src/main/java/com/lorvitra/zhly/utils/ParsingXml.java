/*
 * Converts XML text into lists of GuestReserve, UserInfo, Building and Customer objects using the
 * JDK DOM parser. Each static parser follows the same path. Null or empty input gives null.
 * Otherwise StringTOInputStream turns the text into UTF-8 bytes, a fresh DocumentBuilder parses
 * them with entity-reference expansion turned off, and the parser walks the matching elements and
 * copies their attributes into new entity objects. The calls share no state, so they can run in
 * any order. On failure, the guest and user parsers return null, while the building and customer
 * parsers print the stack trace and return whatever they had collected.
 */
package com.lorvitra.zhly.utils;

import com.lorvitra.zhly.entity.Building;
import com.lorvitra.zhly.entity.Customer;
import com.lorvitra.zhly.entity.GuestReserve;
import com.lorvitra.zhly.entity.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析xml
 *
 */
public class ParsingXml extends DefaultHandler {
	DocumentBuilderFactory factory = null;
	DocumentBuilder builder = null;
	Document document = null;
	InputStream inputStream = null;
	public NodeList items;

	/**
	 * The text is always encoded as UTF-8 bytes, so non-ASCII attribute values decode as written
	 * only when the XML declares UTF-8 or no encoding. getBytes with a charset name can throw
	 * UnsupportedEncodingException, which is why this method declares Exception.
	 */
	public static InputStream StringTOInputStream(String in) throws Exception {
		return new ByteArrayInputStream(in.getBytes("UTF-8"));
	}

	/**
	 * Builds one GuestReserve per Item element found anywhere inside a List element whose Name
	 * attribute is exactly GuestMessages; other lists are ignored. For example, a root holding one
	 * GuestMessages List with an Item whose ID is 7 and Note is x yields one object with id 7 and
	 * note x. Every other field is the empty string, because DOM getAttribute returns an empty
	 * string for a missing attribute.
	 */
	public static List<GuestReserve> ParseXmlToGuestReserve(String xml) {
		List<GuestReserve> listGuestReserve;
		GuestReserve gReserve;
		Element elList;
		Element el;
		NodeList listItems;
		NodeList items;
		// Null or empty input returns null rather than an empty list, so callers must check for
		// null.
		if (xml == null || xml.length() == 0) {
			listGuestReserve = null;
		} else {
			listGuestReserve = new ArrayList<GuestReserve>();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Keeps entity reference nodes in the tree instead of replacing them with their
			// replacement text.
			factory.setExpandEntityReferences(false);
			try {
				InputStream inStream = ParsingXml.StringTOInputStream(xml);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document dom = builder.parse(inStream);
				// Matches List elements at any depth below the root, but never the root element
				// itself.
				listItems = dom.getDocumentElement().getElementsByTagName("List");
				for (int j = 0; j < listItems.getLength(); j++) {

					elList = (Element) listItems.item(j);
					if (elList.getAttribute("Name").equals("GuestMessages")) {
						// Also collects Item elements nested deeper inside this list, so an Item
						// inside two nested GuestMessages lists is added once for each list.
						items = elList.getElementsByTagName("Item");
						for (int i = 0; i < items.getLength(); i++) {
							el = (Element) items.item(i);
							gReserve = new GuestReserve();
							gReserve.setId(new String(el.getAttribute("ID")));
							gReserve.setFromUserID(new String(el
									.getAttribute("FromUserID")));
							gReserve.setFromUserName(new String(el
									.getAttribute("FromUserName")));
							gReserve.setFromPhoneNo(new String(el
									.getAttribute("FromPhoneNo")));
							gReserve.setToUserID(new String(el
									.getAttribute("ToUserID")));
							gReserve.setToUserName(new String(el
									.getAttribute("ToUserName")));
							gReserve.setToPhoneNo(new String(el
									.getAttribute("ToPhoneNo")));
							gReserve.setApplyForTime(new String(el
									.getAttribute("ApplyForTime")));
							gReserve.setAccessTime(new String(el
									.getAttribute("AccessTime")));
							gReserve.setNote(new String(el.getAttribute("Note")));
							gReserve.setToBuildingID(new String(el
									.getAttribute("ToBuildingID")));
							gReserve.setToBuildingName(new String(el
									.getAttribute("ToBuildingName")));
							gReserve.setToCustomerID(new String(el
									.getAttribute("ToCustomerID")));
							gReserve.setToCustomerName(new String(el
									.getAttribute("ToCustomerName")));
							gReserve.setAddress(new String(el
									.getAttribute("Address")));
							gReserve.setApprovalState(new String(el
									.getAttribute("ApprovalState")));
							gReserve.setApprovalTime(new String(el
									.getAttribute("ApprovalTime")));
							gReserve.setRefuseReason(new String(el
									.getAttribute("RefuseReason")));
							gReserve.setQRCodeUrl(new String(el
									.getAttribute("QRCodeUrl")));
							gReserve.setUpdateTime(new String(el
									.getAttribute("UpdateTime")));
							listGuestReserve.add(gReserve);
						}
					}
				}
			} catch (Exception ex) {
				// Malformed XML or any other exception discards the entries parsed so far and
				// returns null.
				listGuestReserve = null;
			}
		}
		return listGuestReserve;
	}

	/**
	 * Builds one UserInfo per Item element anywhere under the root, without checking any List
	 * name. Items whose ID attribute is missing or empty are skipped; for example, two Items with
	 * IDs 3 and empty give a one-element list.
	 */
	public static List<UserInfo> parseXmlToUserInfo(String xml) {
		List<UserInfo> listUserInfo;
		if (xml == null || xml.length() == 0) {
			listUserInfo = null;
		} else {
			listUserInfo = new ArrayList<UserInfo>();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			try {
				InputStream inStream = ParsingXml.StringTOInputStream(xml);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document dom = builder.parse(inStream);
				NodeList items = dom.getDocumentElement()
						.getElementsByTagName("Item");
				for (int i = 0; i < items.getLength(); i++) {
					Element el = (Element) items.item(i);
					UserInfo userInfo = new UserInfo();
					if (el.getAttribute("ID").equals("")
							|| el.getAttribute("ID") == null) {

					} else {
						userInfo.setID(new String(el.getAttribute("ID")));
						userInfo.setName(new String(el.getAttribute("Name")));
						userInfo.setIDCardNo(new String(el
								.getAttribute("IDCardNo")));
						userInfo.setSex(new String(el.getAttribute("Sex")));
						userInfo.setBirthday(new String(el
								.getAttribute("Birthday")));
						userInfo.setPhoneNo(new String(el
								.getAttribute("PhoneNo")));
						userInfo.setPassword(new String(el
								.getAttribute("Password")));
						userInfo.setIsLocal(new String(el
								.getAttribute("IsLocal")));
						userInfo.setAddress(new String(el
								.getAttribute("Address")));
						userInfo.setCreateTime(new String(el
								.getAttribute("CreateTime")));
						userInfo.setQRCode(new String(el
								.getAttribute("QRCode")));
						userInfo.setQRCodePath(new String(el
								.getAttribute("QRCodePath")));
						userInfo.setNickName(new String(el
								.getAttribute("NickName")));
						// The avatar path comes from the HeadPhoto attribute.
						userInfo.setAvatarPath(new String(el
								.getAttribute("HeadPhoto")));
						userInfo.setAddress(new String(el
								.getAttribute("Address")));
						listUserInfo.add(userInfo);
					}

				}
			} catch (Exception ex) {
				// Malformed XML yields null, dropping users already parsed.
				listUserInfo = null;
			}
		}
		return listUserInfo;
	}

	/**
	 * Returns one Building per direct element child of a List named Buildings, whatever that
	 * child's tag, reading BuildingID as id and BuildingName as name. Only direct children count,
	 * because getChildNodes is used here instead of a descendant search.
	 */
	public static List<Building> parseXmlToBuilding(String xml) {
		List<Building> listBuilding;
		if (xml == null || xml.length() == 0) {
			listBuilding = null;
		} else {
			Element buildEL;
			listBuilding = new ArrayList<Building>();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			try {
				Building building = null;
				InputStream inStream = ParsingXml.StringTOInputStream(xml);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document dom = builder.parse(inStream);
				NodeList items = dom.getDocumentElement()
						.getElementsByTagName("List");
				for (int i = 0; i < items.getLength(); i++) {
					Element el = (Element) items.item(i);
					if (new String(el.getAttribute("Name"))
							.equals("Buildings")) {
						NodeList buildNode = el.getChildNodes();
						for (int j = 0; j < buildNode.getLength(); j++) {
							// skip whitespace and other non-element children
							if (!(buildNode.item(j) instanceof Element)) {
								continue;
							}
							buildEL = (Element) buildNode.item(j);
							building = new Building();
							building.setId(new String(buildEL
									.getAttribute("BuildingID")));
							building.setName(new String(buildEL
									.getAttribute("BuildingName")));
							listBuilding.add(building);
						}
					}
				}
			} catch (Exception ex) {
				// Unlike the guest and user parsers, a failure is only printed, and the possibly
				// partial or empty list is still returned rather than null.
				ex.printStackTrace();
			}
		}
		return listBuilding;
	}

	/**
	 * Works like parseXmlToBuilding for a List named Customers, reading CustomersID, CustomersName
	 * and BuildingID from each direct element child.
	 */
	public static List<Customer> parseXmlToCustomer(String xml) {
		Element buildEL;
		List<Customer> listCustomer;
		if (xml == null || xml.length() == 0) {
			listCustomer = null;
		} else {
			listCustomer = new ArrayList<Customer>();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			try {
				Customer customer = null;
				InputStream inStream = ParsingXml.StringTOInputStream(xml);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document dom = builder.parse(inStream);
				NodeList items = dom.getDocumentElement()
						.getElementsByTagName("List");
				for (int i = 0; i < items.getLength(); i++) {
					Element el = (Element) items.item(i);
					if (new String(el.getAttribute("Name"))
							.equals("Customers")) {
						NodeList buildNode = el.getChildNodes();
						for (int j = 0; j < buildNode.getLength(); j++) {
							// skip whitespace and other non-element children
							if (!(buildNode.item(j) instanceof Element)) {
								continue;
							}
							buildEL = (Element) buildNode.item(j);
							customer = new Customer();
							customer.setId(new String(buildEL
									.getAttribute("CustomersID")));
							customer.setName(new String(buildEL
									.getAttribute("CustomersName")));
							customer.setBuildingId(new String(buildEL
									.getAttribute("BuildingID")));
							listCustomer.add(customer);
						}
					}
				}
			} catch (Exception ex) {
				// Failures print the trace and return the partial list, as in parseXmlToBuilding.
				ex.printStackTrace();
			}
		}
		return listCustomer;
	}
}
