/*
 * Performs the app's network I/O over HttpURLConnection. It mirrors the station's main XML into
 * the cache directory, downloads the images that cached XML lists, reads now-playing text from a
 * stream server and posts song requests as a form. The XML is saved under the last path segment of
 * the R.string.url address, and downloadCacheFiles parses that same file, so downloadUrlToCache
 * has to complete first. Every method opens network connections and waits on them, so callers must
 * run them off the main thread. Failures are swallowed: the download methods stop early, and the
 * two fetch methods return null.
 */
package com.uc.rd907fmradio;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import org.apache.commons.io.IOUtils;

class NetworkHelper {

    private Context context;

    protected NetworkHelper(Context contexto){
        this.context = contexto;
    }

    protected void downloadCacheFiles (){
        //Acquiring URL from cached Main xml file

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        Document doc = null;
        try {
            db = dbf.newDocumentBuilder();
            // Open local cached xml file
            doc = db.parse(new File(this.context.getCacheDir().getAbsolutePath() + File.separator + Uri.parse(this.context.getString(R.string.url)).getLastPathSegment()));
            // If the "fotolocutor" tag is missing this is null, and only its download is skipped.
            Node nodePhotoLocutor = doc.getElementsByTagName("fotolocutor").item(0);
            //Download URL connection and save to cachedir

            if (nodePhotoLocutor != null && !nodePhotoLocutor.getTextContent().isEmpty()) {

                // The text content is the full image address, and the file is named after its last
                // path segment: an address ending in "locutor.jpg" is saved as locutor.jpg in the
                // cache directory, replacing any earlier copy.
                URL url = new URL(nodePhotoLocutor.getTextContent());
                // Open URL connection
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Save files into cache directory
                File imgfile = new File(this.context.getCacheDir(), Uri.parse(nodePhotoLocutor.getTextContent()).getLastPathSegment());
                FileOutputStream fos = new FileOutputStream(imgfile);
                // IOUtils.copy reads the response to its end; flushing and closing then leave a
                // complete file before the next download starts.
                IOUtils.copy(connection.getInputStream(), fos);
                fos.flush();
                fos.close();
            }

            // Each "foto" element's first child node is taken as its text, so the element must
            // hold the address directly; a foto with no children makes that node null and the
            // NullPointerException catch ends the whole method.
            NodeList nlist = doc.getElementsByTagName("foto");

            for (int i = 0; i < nlist.getLength(); i++){

                Node nodeFoto = nlist.item(i).getChildNodes().item(0);
                // Download File url
                URL url = new URL(nodeFoto.getTextContent());
                // Open URL connection
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Save files into cache directory
                File imgfile = new File(this.context.getCacheDir(), Uri.parse(nodeFoto.getTextContent()).getLastPathSegment());
                FileOutputStream fos = new FileOutputStream(imgfile);
                IOUtils.copy(connection.getInputStream(), fos);
                fos.flush();
                fos.close();

                // The address comes from the first "logodev" element; if there is none, the node
                // is null and the catch below stops the method.
                Node nodeLogoDev = doc.getElementsByTagName("logodev").item(0);
                url = new URL(nodeLogoDev.getTextContent());
                // Open URL connection
                connection = (HttpURLConnection) url.openConnection();
                // Save files into cache directory
                imgfile = new File(this.context.getCacheDir(), Uri.parse(nodeLogoDev.getTextContent()).getLastPathSegment());
                fos = new FileOutputStream(imgfile);
                IOUtils.copy(connection.getInputStream(), fos);
                fos.flush();
                fos.close();
            }

        } catch (NullPointerException | ParserConfigurationException | IOException | SAXException e) {

            e.printStackTrace();
        }
    }

    protected void downloadUrlToCache(){
        try{
            // Download File url
            URL srcUrl = new URL(this.context.getString(R.string.url));
            // Open URL connection
            HttpURLConnection connection = (HttpURLConnection) srcUrl.openConnection();
            // Connects first and writes beside the cached copy, renamed over it once complete, so a
            // failed download keeps it
            InputStream in = connection.getInputStream();
            // Save files into cache directory
            File xmlCache = new File(context.getCacheDir(), Uri.parse(this.context.getString(R.string.url)).getLastPathSegment());
            // For example, an address ending in "conteudo.xml" downloads to conteudo.xml.part in
            // the cache directory and is then renamed to conteudo.xml.
            File partial = new File(xmlCache.getPath() + ".part");
            FileOutputStream fos = new FileOutputStream(partial);
            IOUtils.copy(in, fos);
            fos.flush();
            fos.close();
            partial.renameTo(xmlCache);
        }catch( IOException e) {

        }
    }

    protected String fetchCurrentSong(String url){

        String webText = null;

        try {

            // The path is appended to the given base, so a base "B" becomes "B/currentsong?sid=1".
            URL endereco = new URL(url + "/currentsong?sid=1");
            HttpURLConnection connection = (HttpURLConnection) endereco.openConnection();
            // 15000 ms is the longest wait between reads; the whole body is then decoded as UTF-8
            // at once, and any I/O error leaves webText null.
            connection.setReadTimeout(15000);
            InputStream stream = connection.getInputStream();
            webText = IOUtils.toString(stream, "UTF-8");

        } catch (IOException ioe) { }
        return webText;
    }

    protected String postSongRequest(String targetUrl, String name, String mail, String city, String songRequest){

        String webText = null;
        int BUFFER_SIZE = 2048;

        try {

            URL endereco = new URL(targetUrl);
            HttpURLConnection connection = (HttpURLConnection) endereco.openConnection();
            connection.setReadTimeout(15000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            OutputStream os = connection.getOutputStream();
            // The fields become percent-encoded key=value pairs joined by "&"; a name "Ana Lu",
            // for example, yields "nome1=Ana%20Lu" as the first pair.
            String body = new Uri.Builder()
                    .appendQueryParameter("nome1", name)
                    .appendQueryParameter("email1", mail)
                    .appendQueryParameter("cidade1", city)
                    .appendQueryParameter("musica1", songRequest)
                    .build()
                    .getEncodedQuery();

            // The body is written and both streams closed before the response is requested, so the
            // whole form is sent before getInputStream waits for the reply.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(body);
            writer.flush();
            writer.close();
            os.close();

            InputStream stream = connection.getInputStream();

            ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();

            byte[] stringBuffer = new byte[BUFFER_SIZE];

            int bytesRead;
            while ((bytesRead = stream.read(stringBuffer)) != -1) {
                // The bytes are decoded as UTF-8 once all are read, so no character is split.
                responseBytes.write(stringBuffer, 0, bytesRead);
            }
            stream.close();
            webText = responseBytes.toString("UTF-8");

        } catch (IOException ioe) { }
        // Null here means the connection, the write or the read failed.
        return webText;
    }
}
