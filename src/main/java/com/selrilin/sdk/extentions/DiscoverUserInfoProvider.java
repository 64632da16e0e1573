/*
 * Parses an IQ query payload into a DiscoverUserInfo object by pulling parser events until the
 * closing query tag. The text of each recognised child element (username, name, email, appid,
 * phone, creationDate, modificationDate) goes to the matching setter, and other elements are
 * passed over. The returned object holds only the fields present in the payload.
 */
package com.selrilin.sdk.extentions;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DiscoverUserInfoProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws IOException,
        XmlPullParserException {
        DiscoverUserInfo discoverUserInfo = new DiscoverUserInfo();
        boolean done = false;
        // The loop exits only at an END_TAG named query, so the parser must start inside that
        // element.
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                // nextText reads the element's text and leaves the parser on that element's end
                // tag, so the END_TAG branch below never sees it. A field repeated in the payload
                // overwrites the earlier value.
                if (parser.getName().equals("username")) {
                    String username = parser.nextText();
                    discoverUserInfo.setUsername(username);
                } else if (parser.getName().equals(
                    "name")) {
                    String name = parser.nextText();
                    discoverUserInfo.setName(name);
                } else if (parser.getName().equals(
                    "email")) {
                    String email = parser.nextText();
                    discoverUserInfo.setEmail(email);
                } else if (parser.getName().equals(
                    "appid")) {
                    String appId = parser.nextText();
                    discoverUserInfo.setAppid(appId);
                } else if (parser.getName().equals(
                    "phone")) {
                    String phone = parser.nextText();
                    discoverUserInfo.setPhone(phone);
                } else if (parser.getName().equals(
                    "creationDate")) {
                    String creationDate = parser.nextText();
                    discoverUserInfo.setCreationDate(creationDate);
                } else if (parser.getName().equals(
                    "modificationDate")) {
                    String modificationDate = parser.nextText();
                    discoverUserInfo.setModificationDate(modificationDate);
                }

            } else if (eventType == XmlPullParser.END_TAG) {
                // End tags of unrecognised children also arrive here and are ignored because their
                // name is not query.
                if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }
        return discoverUserInfo;
    }
}
