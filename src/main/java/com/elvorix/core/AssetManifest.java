/*
 * Holds an asset manifest: parses the XML text into a map from file name to AssetEntry plus a root
 * version, and keeps the raw text so saveToFile can write it back unchanged. loadFromFile reads
 * the file and hands its text to parseXml. Call one of these two before getAsset,
 * collectChangedAssets or saveToFile, because the map and text start out null.
 * collectChangedAssets compares this manifest against an older one to pick the entries that need
 * fetching.
 */
package com.elvorix.core;

import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/* 文件管理用 manifest
	<LogicAssets version="1">
		<asset name="a.so" size="78866" md5="15c973e0a6b37b854e4f878c6f82dbb7" version="1" />
		<asset name="b.apk" size="78866" md5="15c973e0a6b37b854e4f878c6f82dbb7" version="1" />
	</LogicAssets>
*/
public final class AssetManifest 
{
	/**
	 * Keyed by the asset's name attribute, with AssetEntry values; parseXml rebuilds it on each
	 * call.
	 */
	private Map assets;
	/**
	 * Exact text last passed to parseXml; saveToFile writes this string, not a form rebuilt from
	 * the map.
	 */
	private String	xml;
	/**
	 * Comes from the root element; parseXml does not reset it, so a manifest without the attribute
	 * keeps the earlier value.
	 */
	private int version;
	
	/**
	 * Chooses the type by suffix alone and is case-sensitive: "a.so" gives NativeLibrary, "b.apk"
	 * gives Dex, "a.SO" or "c.dat" gives Unknow.
	 */
	private static FileType toFileType(String file)
	{
		if(file.endsWith(".so"))
			return FileType.NativeLibrary;
		else if(file.endsWith(".apk"))
			return FileType.Dex;
		else
			return FileType.Unknow;
	}
	
	public final int getVersion()
	{
		return version;
	}
	
	public AssetManifest()
	{}
	
	/**
	 * Adds to changed each entry of this manifest that diffManifest lacks, or whose version is
	 * strictly higher there. With a null diffManifest every entry is added. Entries found only in
	 * diffManifest are ignored. Example: old has x at version 1 and this has x at 2 and y at 1, so
	 * x and y are added; x at 1 in both is not.
	 */
	public final void collectChangedAssets(AssetManifest diffManifest,List changed)
	{
		for(Object entry:assets.entrySet())
		{
			Map.Entry e = (Map.Entry)entry;
			if(diffManifest != null && diffManifest.assets.containsKey(e.getKey()))
			{
				AssetEntry old = (AssetEntry)diffManifest.assets.get(e.getKey());
				if(((AssetEntry)e.getValue()).version>old.version)
					changed.add(e.getValue());
			}
			else
			{
				changed.add(e.getValue());
			}
		}
	}
	
	public final void loadFromFile(File fileManifest) throws IOException, XmlPullParserException
	{
		StringWriter w = new StringWriter(1024);
		FileUtils.readFileText(fileManifest,w);
		parseXml(w.toString());
	}
	
	public final void parseXml(String xmlManifest) throws IOException, XmlPullParserException
	{
		 // Reuses one map, so a second parse replaces the earlier entries rather than merging with
		 // them.
		 if(assets == null)
			assets = new HashMap();
		else
			assets.clear();
		
		xml = xmlManifest;
		XmlPullParser xmlPullParser = Xml.newPullParser();  
		xmlPullParser.setInput( new StringReader( xml ) );
		int event = xmlPullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) 
        {  
            switch (event) 
            {
                case XmlPullParser.START_TAG:
                	// Only the root's version attribute is read; a non-numeric value throws
                	// NumberFormatException out of parseXml.
                	if("LogicAssets".equals(xmlPullParser.getName()))
                	{
                		int attrCount = xmlPullParser.getAttributeCount();
                		for(int i = 0; i<attrCount;++i)
                		{
                			String attrName = xmlPullParser.getAttributeName(i);
                			if(attrName.equals("version"))
                			{
                				version = Integer.parseInt(xmlPullParser.getAttributeValue(i));
                			}
                		}
                	}
	                else if("asset".equals(xmlPullParser.getName())) 
	                {
	                	String assetFileName = "";
	                	int attrCount = xmlPullParser.getAttributeCount();
	                	// The name is held in a local so attributes can appear in any order; size
	                	// and version must be integers or parsing aborts.
	                	AssetEntry asset= new AssetEntry();
	                	for(int i = 0; i<attrCount;++i)
	                	{
	                		String attrName = xmlPullParser.getAttributeName(i);
	                		if(attrName.equals("name"))
	                		{
	                			assetFileName  = xmlPullParser.getAttributeValue(i);
	                			asset.fileName = assetFileName;
	                			asset.type = toFileType(assetFileName);
	                		}
	                		else if(attrName.equals("size"))
	                		{
	                			asset.size = Integer.parseInt(xmlPullParser.getAttributeValue(i));
	                		}
	                		else if(attrName.equals("md5"))
	                		{
	                			asset.md5 = xmlPullParser.getAttributeValue(i);
	                		}
	                		else if(attrName.equals("version"))
	                		{
	                			asset.version = Integer.parseInt(xmlPullParser.getAttributeValue(i));
	                		}
	                	}
	                	// An asset with no name attribute is dropped; a repeated name overwrites
	                	// the earlier entry, so the last one wins.
	                	if(!"".equals(assetFileName))
	                		assets.put(assetFileName,asset);
	                } 
                    break;

                case XmlPullParser.END_TAG:
                	break;
                default:
                    break;
            }  
            // End tags and text events need no handling; the loop only advances until
            // END_DOCUMENT.
            event = xmlPullParser.next();
        }
	}
	
	public final AssetEntry getAsset(String nameOfAsset)
	{
		// Returns null when the name is not in the manifest.
		return assets.containsKey(nameOfAsset)?(AssetEntry)assets.get(nameOfAsset):null;
	}
	
	public final void saveToFile(File manifestFile) throws IOException
	{
		// Creates missing parent directories first and throws IOException if that fails; an
		// existing file is overwritten.
		if(!manifestFile.getParentFile().exists())
       		if(!manifestFile.getParentFile().mkdirs())
       			throw new IOException("make dir failed :"+manifestFile.getParentFile().getAbsolutePath());

       
       	try (FileOutputStream fos = new FileOutputStream(manifestFile)) {
        	// Encodes with the platform default charset, not an explicit UTF-8.
        	fos.write(xml.getBytes());
        }
	}
};
