// Stands in for the TPTP test platform's EventAnnotation: a file attached to an event, carried
// in the event's XML as base64 text.
package org.eclipse.hyades.test.common.event;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

public class EventAnnotation {
    protected String fileName, type;
    protected byte[] contents;

    /** Takes the file's name and reads its bytes as the contents. */
    public void setFile(File file) throws IOException {
        fileName = file.getName();
        contents = Files.readAllBytes(file.toPath());
    }

    public String getFileName() { return fileName; }
    public byte[] getContents() { return contents; }
    public void setContents(byte[] contents) { this.contents = contents; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String toString() {
        StringBuffer xml = new StringBuffer("<annotation");
        ExecutionEvent.attribute(xml, "afilename", fileName);
        ExecutionEvent.attribute(xml, "atype", type);
        xml.append('>');
        if (contents != null) xml.append(Base64.getEncoder().encodeToString(contents));
        return xml.append("</annotation>").toString();
    }
}
