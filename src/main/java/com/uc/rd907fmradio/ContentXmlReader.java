/*
 * Reads station content from one XML file in the app's cache directory and maps it into NewsItem,
 * ShowInfo, DevInfo and Radio objects, plus a request URL. The file is named after the last path
 * segment of the R.string.url resource. Each loader builds its own DOM parser and reparses the
 * file, so the file has to be in the cache before any loader runs. Image fields go through
 * loadCachedBitmap, which expects the images in the same cache directory. Parse and I/O failures
 * are printed, and the loader returns whatever it had filled in up to that point.
 */
package com.uc.rd907fmradio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import model.DevInfo;
import model.NewsItem;
import model.Radio;
import model.ShowInfo;

public class ContentXmlReader {
	
	Context context;
	/**
	 * Holds the result of the latest loadSiteConfig call and is replaced on every call.
	 */
	private Radio siteConfig;

	public ContentXmlReader(Context context) {
		this.context=context;
	}
	
	private Bitmap loadCachedBitmap(String fileUrl) {
		// Only the last path segment is kept, so a URL ending in /img/logo.png maps to
		// <cacheDir>/logo.png, and two URLs ending in the same file name share one file.
		// decodeFile returns null when the file is absent or can't be decoded.
		String filePath=context.getCacheDir().getAbsolutePath()+File.separator+ Uri.parse(fileUrl).getLastPathSegment();
		return BitmapFactory.decodeFile(filePath);
	}
	
	protected List<NewsItem> loadNewsItems() {
		List<NewsItem> newsList=new ArrayList<NewsItem>();
		// Same cache path as every other loader. If the file is missing, parse throws IOException
		// and an empty list is returned.
		String filePath=this.context.getCacheDir().getAbsolutePath()+File.separator+ Uri.parse(context.getString(R.string.url)).getLastPathSegment();
		File file=new File(filePath);
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder;
		try {
			dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(file);
			// Each vernoticia element becomes one NewsItem, in document order.
			NodeList list=doc.getElementsByTagName("vernoticia");
			for (int i = 0; i < list.getLength(); i++) {
				NewsItem newsItem=new NewsItem();
				Node item = list.item(i);
				NodeList itemList=item.getChildNodes();
				// Children are matched by name only. Text and whitespace nodes fail every test,
				// and a missing child leaves that field unset.
				for (int j = 0; j < itemList.getLength(); j++) {
					Node n = itemList.item(j);
					if (n.getNodeName().equals("titulo")) {
						newsItem.setTitle(n.getTextContent());
					} 
					if (n.getNodeName().equals("foto")){
						newsItem.setPhoto(loadCachedBitmap(n.getTextContent()));
					}
					if (n.getNodeName().equals("data")){
						newsItem.setDate(n.getTextContent());
					}
					if (n.getNodeName().equals("link")){
						newsItem.setLink(n.getTextContent());
					}
					if (n.getNodeName().equals("linknoticia")){
						newsItem.setNewsLink(n.getTextContent());
					}
				}
				newsList.add(newsItem);
			}
		} catch (IOException | ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return newsList;
	}

	protected ShowInfo loadShowInfo() {
		ShowInfo showInfo=new ShowInfo();
		String filePath=context.getCacheDir().getAbsolutePath()+File.separator+ Uri.parse(context.getString(R.string.url)).getLastPathSegment();
		File inputFile = new File(filePath);
		DocumentBuilderFactory dbf;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inputFile);
			// item(0) takes the first match anywhere in the document. Each of these tags has to
			// exist, because item(0) on an empty match list is null.
			showInfo.setDisplay(doc.getElementsByTagName("display").item(0).getTextContent());
			showInfo.setSongTitle(doc.getElementsByTagName("musicaatual").item(0).getTextContent());
			showInfo.setProgramName(doc.getElementsByTagName("nomeprograma").item(0).getTextContent());
			showInfo.setAnnouncerName(doc.getElementsByTagName("nomelocutor").item(0).getTextContent());
			showInfo.setAnnouncerPhoto(loadCachedBitmap(doc.getElementsByTagName("fotolocutor").item(0).getTextContent()));
			showInfo.setSiteName(doc.getElementsByTagName("nomedosite").item(0).getTextContent());
			showInfo.setSlogan(doc.getElementsByTagName("slogandosite").item(0).getTextContent());
		} catch (ParserConfigurationException | IOException | SAXException e) {
			e.printStackTrace();
		}
		return showInfo;
	}

	protected DevInfo loadDevInfo() {
	    DevInfo devInfo=new DevInfo();
		String filePath=context.getCacheDir().getAbsolutePath()+File.separator+ Uri.parse(context.getString(R.string.url)).getLastPathSegment();
		File inputFile = new File(filePath);
		DocumentBuilderFactory dbf;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inputFile);
			// Takes the first emaildev, sitedev and logodev elements; the logo is read from the
			// cache directory, not fetched.
			devInfo.setEmail(doc.getElementsByTagName("emaildev").item(0).getTextContent());
			devInfo.setSite(doc.getElementsByTagName("sitedev").item(0).getTextContent());
			devInfo.setLogo(loadCachedBitmap(doc.getElementsByTagName("logodev").item(0).getTextContent()));
        } catch (ParserConfigurationException | IOException | SAXException e) {
    		e.printStackTrace();
    	}
    	return devInfo;
	}

	protected Radio loadSiteConfig() {
		// A fresh Radio is created on each call, so a failed parse never returns values left over
		// from an earlier call.
		siteConfig=new Radio();
		String filePath=context.getCacheDir().getAbsolutePath()+File.separator+ Uri.parse(context.getString(R.string.url)).getLastPathSegment();
		File inputFile = new File(filePath);

		DocumentBuilderFactory dbf;

		try {
			dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inputFile);

			// The setters run in this fixed order. If a tag is missing, getTextContent throws
			// NullPointerException, which is caught below, so fields set before it keep their
			// values and the later ones stay unset.
			Node siteNode=doc.getElementsByTagName("site").item(0);
			siteConfig.setSite(siteNode.getTextContent());

			Node facebookNode = doc.getElementsByTagName("facebook").item(0);
			siteConfig.setFacebook(facebookNode.getTextContent());

			Node facebookAlt=doc.getElementsByTagName("facebookalt").item(0);
			siteConfig.setFacebookAlt(facebookAlt.getTextContent());

			Node twitterNode = doc.getElementsByTagName("twitter").item(0);
			siteConfig.setTwitter(twitterNode.getTextContent());

			Node instagramNode = doc.getElementsByTagName("instagram").item(0);
			siteConfig.setInstagram(instagramNode.getTextContent());

			Node instagramAlt=doc.getElementsByTagName("instagramalt").item(0);
			siteConfig.setInstagramAlt(instagramAlt.getTextContent());

			Node whatsappNode = doc.getElementsByTagName("whatsapp").item(0);
			siteConfig.setWhatsapp(whatsappNode.getTextContent());

			Node whatsappAlt=doc.getElementsByTagName("whatsappalt").item(0);
			siteConfig.setWhatsappAlt(whatsappAlt.getTextContent());

			Node messengerNode = doc.getElementsByTagName("messenger").item(0);
			siteConfig.setMessenger(messengerNode.getTextContent());

			Node messengerAlt=doc.getElementsByTagName("messengeralt").item(0);
			siteConfig.setMessengerAlt(messengerAlt.getTextContent());

			Node phone=doc.getElementsByTagName("telefone").item(0);
			siteConfig.setPhone(phone.getTextContent());

			Node contactNode = doc.getElementsByTagName("contato").item(0);
			siteConfig.setContact(contactNode.getTextContent());

			Node locationNode = doc.getElementsByTagName("location").item(0);
			siteConfig.setLocation(locationNode.getTextContent());

			Node widgetNode = doc.getElementsByTagName("widget").item(0);
			siteConfig.setWidget(widgetNode.getTextContent());

			Node streamNode = doc.getElementsByTagName("stream").item(0);
			siteConfig.setStream(streamNode.getTextContent());

			Node streamVideoNode = doc.getElementsByTagName("streamvideo").item(0);
			siteConfig.setStreamVideo(streamVideoNode.getTextContent());

			Node songRequestNode = doc.getElementsByTagName("pedirmusica").item(0);
			siteConfig.setRequestSong(songRequestNode.getTextContent());

			// getElementsByTagName searches the whole document, so the first titulo in document
			// order is the one used.
			Node titleNode = doc.getElementsByTagName("titulo").item(0);
			siteConfig.setTitle(titleNode.getTextContent());

			Node chatNode = doc.getElementsByTagName("chat").item(0);
			siteConfig.setChat(chatNode.getTextContent());

			Node chatIdNode = doc.getElementsByTagName("idchat").item(0);
			// idchat has to hold decimal digits; for example, "42" becomes 42.
			siteConfig.setChatId(Integer.parseInt(chatIdNode.getTextContent()));


		} catch (ParserConfigurationException | IOException | SAXException e) {
			e.printStackTrace();
			Log.i("LogDev",e.getMessage());
		} catch (NullPointerException npe) {
			Log.i("LogDev",npe.getMessage());
		}
		return siteConfig;
	}

	public String loadRequestUrl() {
		// Stays null when parsing fails.
		String url=null;
		String filePath=context.getCacheDir().getAbsolutePath()+File.separator+ Uri.parse(context.getString(R.string.url)).getLastPathSegment();
		File inputFile = new File(filePath);
		DocumentBuilderFactory dbf;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inputFile);
			Node siteNode=doc.getElementsByTagName("urlpedir").item(0);
			url=siteNode.getTextContent();
		} catch (ParserConfigurationException | IOException | SAXException e) {
			e.printStackTrace();
		}
		return url;
	}

}
