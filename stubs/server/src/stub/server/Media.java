// Stand-in for the maker's backend: the small files it serves (icons, images, PDF, audio, video,
// office documents), generated on first request instead of shipped, plus uploaded files kept in
// memory. The kind of file follows the name's extension.
package stub.server;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {

    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    /** The file's bytes, generated once per name; uploaded files are returned as stored. */
    byte[] get(String name) {
        return cache.computeIfAbsent(name, Media::generate);
    }

    void put(String name, byte[] bytes) {
        cache.put(name, bytes);
    }

    static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The FileInfo Type for a file name. */
    static String typeOf(String name) {
        switch (extension(name)) {
            case "png": case "jpg": case "jpeg": case "gif": case "webp": return "image";
            case "mp4": return "video";
            case "wav": case "mp3": case "m4a": return "audio";
            case "pdf": return "pdf";
            case "doc": case "docx": return "doc";
            case "ppt": case "pptx": return "ppt";
            case "xls": case "xlsx": return "xls";
            default: return "file";
        }
    }

    static String contentType(String name) {
        switch (extension(name)) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "mp4": return "video/mp4";
            case "wav": return "audio/wav";
            case "pdf": return "application/pdf";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "pptx": return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    static String thumbnailOf(String name) {
        int dot = name.lastIndexOf('.');
        return (dot < 0 ? name : name.substring(0, dot)) + "-thumb.png";
    }

    static int pageCountOf(String name) {
        return extension(name).equals("pdf") ? 2 : extension(name).equals("pptx") ? 1 : 0;
    }

    /** Seconds of playback of the generated audio and video files. */
    static int durationOf(String name) {
        return typeOf(name).equals("video") ? 2 : typeOf(name).equals("audio") ? 1 : 0;
    }

    private static byte[] generate(String name) {
        try {
            switch (extension(name)) {
                case "png": return image(name, "png", 320, 200, 0);
                case "jpg": case "jpeg": return image(name, "jpg", 320, 200, 0);
                case "pdf": return pdf(name);
                case "wav": return wav();
                case "mp4": return mp4(name);
                case "docx": return docx(name);
                case "xlsx": return xlsx(name);
                case "pptx": return pptx(name);
                default: return ("Generated file " + name + "\n").getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A picture in a colour taken from the name, with a moving bar (frame) and no text. */
    static byte[] image(String name, String format, int w, int h, int frame) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        if (name.startsWith("qr-")) {
            for (int i = 0; i < 21 * 21; i++) {
                if (((i * 7 + name.hashCode()) & 3) == 0) {
                    g.fillRect(20 + (i % 21) * 8, 20 + (i / 21) * 8, 8, 8);
                }
            }
        } else {
            g.fillOval(w / 2 - h / 4, h / 4, h / 2, h / 2);
            g.fillRect((frame * 16) % w, h - 20, 40, 12);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** A two-page PDF 1.4 with one line of text per page; the xref offsets are exact. */
    static byte[] pdf(String name) {
        String title = name.replaceAll("[()\\\\]", "");
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R 5 0 R] /Count 2 >>");
        for (int page = 1; page <= 2; page++) {
            String text = "BT /F1 18 Tf 72 720 Td (" + title + " - page " + page + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents " + (objects.size() + 2)
                    + " 0 R /Resources << /Font << /F1 7 0 R >> >> >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** One second of a 440 Hz tone, 8 kHz 16-bit mono PCM. */
    static byte[] wav() throws IOException {
        int rate = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeBytes("RIFF");
        d.writeInt(Integer.reverseBytes(36 + rate * 2));
        d.writeBytes("WAVEfmt ");
        d.writeInt(Integer.reverseBytes(16));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeInt(Integer.reverseBytes(rate));
        d.writeInt(Integer.reverseBytes(rate * 2));
        d.writeShort(Short.reverseBytes((short) 2));
        d.writeShort(Short.reverseBytes((short) 16));
        d.writeBytes("data");
        d.writeInt(Integer.reverseBytes(rate * 2));
        for (int i = 0; i < rate; i++) {
            d.writeShort(Short.reverseBytes((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000)));
        }
        return out.toByteArray();
    }

    /**
     * A two-second MP4 (ISO base media file) of ten 160x120 JPEG frames at 5 fps: one 'mp4v'
     * track whose decoder config names JPEG (object type 0x6C).
     */
    static byte[] mp4(String name) throws IOException {
        int w = 160, h = 120, frames = 10, timescale = 1000, delta = 200;
        List<byte[]> samples = new ArrayList<>();
        for (int i = 0; i < frames; i++) {
            samples.add(image(name, "jpg", w, h, i));
        }
        byte[] ftyp = box("ftyp", cat("isom".getBytes(StandardCharsets.US_ASCII), int32(512),
                "isomiso2mp41".getBytes(StandardCharsets.US_ASCII)));
        ByteArrayOutputStream media = new ByteArrayOutputStream();
        for (byte[] s : samples) {
            media.write(s);
        }
        byte[] mdat = box("mdat", media.toByteArray());
        int duration = frames * delta;
        byte[] matrix = cat(int32(0x10000), int32(0), int32(0), int32(0), int32(0x10000), int32(0), int32(0), int32(0), int32(0x40000000));
        byte[] mvhd = full("mvhd", 0, 0, cat(int32(0), int32(0), int32(timescale), int32(duration), int32(0x10000),
                int16(0x100), new byte[10], matrix, new byte[24], int32(2)));
        byte[] tkhd = full("tkhd", 0, 3, cat(int32(0), int32(0), int32(1), int32(0), int32(duration), new byte[8],
                int16(0), int16(0), int16(0), int16(0), matrix, int32(w << 16), int32(h << 16)));
        byte[] mdhd = full("mdhd", 0, 0, cat(int32(0), int32(0), int32(timescale), int32(duration), int16(0x55C4), int16(0)));
        byte[] hdlr = full("hdlr", 0, 0, cat(int32(0), "vide".getBytes(StandardCharsets.US_ASCII), new byte[12],
                "VideoHandler\0".getBytes(StandardCharsets.US_ASCII)));
        byte[] vmhd = full("vmhd", 0, 1, new byte[8]);
        byte[] dinf = box("dinf", full("dref", 0, 0, cat(int32(1), full("url ", 0, 1, new byte[0]))));
        byte[] slConfig = {0x06, 0x01, 0x02};
        byte[] decoderConfig = cat(new byte[]{0x04, 13, 0x6C, 0x11}, new byte[]{0, 0, 0}, int32(0), int32(0));
        byte[] esDescriptor = cat(new byte[]{0x03, (byte) (3 + decoderConfig.length + slConfig.length)}, int16(1),
                new byte[]{0}, decoderConfig, slConfig);
        byte[] mp4v = box("mp4v", cat(new byte[6], int16(1), new byte[16], int16(w), int16(h), int32(0x480000),
                int32(0x480000), int32(0), int16(1), new byte[32], int16(0x18), int16(-1), full("esds", 0, 0, esDescriptor)));
        byte[] stsd = full("stsd", 0, 0, cat(int32(1), mp4v));
        byte[] stts = full("stts", 0, 0, cat(int32(1), int32(frames), int32(delta)));
        byte[] stsc = full("stsc", 0, 0, cat(int32(1), int32(1), int32(frames), int32(1)));
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        for (byte[] s : samples) {
            sizes.write(int32(s.length));
        }
        byte[] stsz = full("stsz", 0, 0, cat(int32(0), int32(frames), sizes.toByteArray()));
        byte[] stco = full("stco", 0, 0, cat(int32(1), int32(ftyp.length + 8)));
        byte[] stbl = box("stbl", cat(stsd, stts, stsc, stsz, stco));
        byte[] minf = box("minf", cat(vmhd, dinf, stbl));
        byte[] trak = box("trak", cat(tkhd, box("mdia", cat(mdhd, hdlr, minf))));
        return cat(ftyp, mdat, box("moov", cat(mvhd, trak)));
    }

    private static byte[] box(String type, byte[] payload) {
        return cat(int32(payload.length + 8), type.getBytes(StandardCharsets.US_ASCII), payload);
    }

    private static byte[] full(String type, int version, int flags, byte[] payload) {
        return box(type, cat(int32((version << 24) | flags), payload));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] int16(int v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.writeBytes(p);
        }
        return out.toByteArray();
    }

    // ---- office documents (Office Open XML, smallest valid packages) ----

    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    private static final String PKG_REL = "http://schemas.openxmlformats.org/package/2006/relationships";

    private static String types(String... overrides) {
        StringBuilder s = new StringBuilder(XML + "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>");
        for (int i = 0; i < overrides.length; i += 2) {
            s.append("<Override PartName=\"").append(overrides[i]).append("\" ContentType=\"application/vnd.openxmlformats-")
                    .append(overrides[i + 1]).append("+xml\"/>");
        }
        return s.append("</Types>").toString();
    }

    private static String rels(String... targets) {
        StringBuilder s = new StringBuilder(XML + "<Relationships xmlns=\"" + PKG_REL + "\">");
        for (int i = 0; i < targets.length; i += 2) {
            s.append("<Relationship Id=\"rId").append(i / 2 + 1).append("\" Type=\"").append(REL).append('/')
                    .append(targets[i]).append("\" Target=\"").append(targets[i + 1]).append("\"/>");
        }
        return s.append("</Relationships>").toString();
    }

    private static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (int i = 0; i < entries.length; i += 2) {
                z.putNextEntry(new ZipEntry(entries[i]));
                z.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }

    static byte[] docx(String name) throws IOException {
        return zip("[Content_Types].xml", types("/word/document.xml", "officedocument.wordprocessingml.document.main"),
                "_rels/.rels", rels("officeDocument", "word/document.xml"),
                "word/document.xml", XML + "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                        + "<w:body><w:p><w:r><w:t>" + name + "</w:t></w:r></w:p><w:p><w:r><w:t>Generated by the stand-in server."
                        + "</w:t></w:r></w:p></w:body></w:document>");
    }

    static byte[] xlsx(String name) throws IOException {
        String ns = "xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"";
        return zip("[Content_Types].xml", types("/xl/workbook.xml", "officedocument.spreadsheetml.sheet.main",
                        "/xl/worksheets/sheet1.xml", "officedocument.spreadsheetml.worksheet"),
                "_rels/.rels", rels("officeDocument", "xl/workbook.xml"),
                "xl/workbook.xml", XML + "<workbook " + ns + " xmlns:r=\"" + REL + "\"><sheets><sheet name=\"Sheet1\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>",
                "xl/_rels/workbook.xml.rels", rels("worksheet", "worksheets/sheet1.xml"),
                "xl/worksheets/sheet1.xml", XML + "<worksheet " + ns + "><sheetData>"
                        + "<row r=\"1\"><c r=\"A1\" t=\"inlineStr\"><is><t>" + name + "</t></is></c></row>"
                        + "<row r=\"2\"><c r=\"A2\" t=\"inlineStr\"><is><t>Target</t></is></c><c r=\"B2\"><v>120</v></c></row>"
                        + "</sheetData></worksheet>");
    }

    static byte[] pptx(String name) throws IOException {
        String p = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:r=\"" + REL
                + "\" xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";
        String emptyTree = "<p:cSld><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/>";
        String theme = XML + "<a:theme " + p + " name=\"Stub\"><a:themeElements><a:clrScheme name=\"Stub\">"
                + "<a:dk1><a:srgbClr val=\"000000\"/></a:dk1><a:lt1><a:srgbClr val=\"FFFFFF\"/></a:lt1>"
                + "<a:dk2><a:srgbClr val=\"1F1F1F\"/></a:dk2><a:lt2><a:srgbClr val=\"EEEEEE\"/></a:lt2>"
                + "<a:accent1><a:srgbClr val=\"1E88E5\"/></a:accent1><a:accent2><a:srgbClr val=\"43A047\"/></a:accent2>"
                + "<a:accent3><a:srgbClr val=\"FB8C00\"/></a:accent3><a:accent4><a:srgbClr val=\"8E24AA\"/></a:accent4>"
                + "<a:accent5><a:srgbClr val=\"E53935\"/></a:accent5><a:accent6><a:srgbClr val=\"00897B\"/></a:accent6>"
                + "<a:hlink><a:srgbClr val=\"0000FF\"/></a:hlink><a:folHlink><a:srgbClr val=\"800080\"/></a:folHlink></a:clrScheme>"
                + "<a:fontScheme name=\"Stub\"><a:majorFont><a:latin typeface=\"Arial\"/><a:ea typeface=\"\"/><a:cs typeface=\"\"/></a:majorFont>"
                + "<a:minorFont><a:latin typeface=\"Arial\"/><a:ea typeface=\"\"/><a:cs typeface=\"\"/></a:minorFont></a:fontScheme>"
                + "<a:fmtScheme name=\"Stub\"><a:fillStyleLst>" + "<a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill>".repeat(3)
                + "</a:fillStyleLst><a:lnStyleLst>" + "<a:ln w=\"9525\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln>".repeat(3)
                + "</a:lnStyleLst><a:effectStyleLst>" + "<a:effectStyle><a:effectLst/></a:effectStyle>".repeat(3)
                + "</a:effectStyleLst><a:bgFillStyleLst>" + "<a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill>".repeat(3)
                + "</a:bgFillStyleLst></a:fmtScheme></a:themeElements></a:theme>";
        return zip("[Content_Types].xml", types("/ppt/presentation.xml", "officedocument.presentationml.presentation.main",
                        "/ppt/slides/slide1.xml", "officedocument.presentationml.slide",
                        "/ppt/slideLayouts/slideLayout1.xml", "officedocument.presentationml.slideLayout",
                        "/ppt/slideMasters/slideMaster1.xml", "officedocument.presentationml.slideMaster",
                        "/ppt/theme/theme1.xml", "officedocument.theme"),
                "_rels/.rels", rels("officeDocument", "ppt/presentation.xml"),
                "ppt/presentation.xml", XML + "<p:presentation " + p + "><p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/></p:sldMasterIdLst>"
                        + "<p:sldIdLst><p:sldId id=\"256\" r:id=\"rId2\"/></p:sldIdLst><p:sldSz cx=\"9144000\" cy=\"6858000\"/>"
                        + "<p:notesSz cx=\"6858000\" cy=\"9144000\"/></p:presentation>",
                "ppt/_rels/presentation.xml.rels", rels("slideMaster", "slideMasters/slideMaster1.xml", "slide", "slides/slide1.xml",
                        "theme", "theme/theme1.xml"),
                "ppt/slideMasters/slideMaster1.xml", XML + "<p:sldMaster " + p + ">" + emptyTree + "</p:spTree></p:cSld>"
                        + "<p:clrMap bg1=\"lt1\" tx1=\"dk1\" bg2=\"lt2\" tx2=\"dk2\" accent1=\"accent1\" accent2=\"accent2\" accent3=\"accent3\""
                        + " accent4=\"accent4\" accent5=\"accent5\" accent6=\"accent6\" hlink=\"hlink\" folHlink=\"folHlink\"/>"
                        + "<p:sldLayoutIdLst><p:sldLayoutId id=\"2147483649\" r:id=\"rId1\"/></p:sldLayoutIdLst></p:sldMaster>",
                "ppt/slideMasters/_rels/slideMaster1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml", "theme", "../theme/theme1.xml"),
                "ppt/slideLayouts/slideLayout1.xml", XML + "<p:sldLayout " + p + " type=\"blank\">" + emptyTree
                        + "</p:spTree></p:cSld><p:clrMapOvr><a:masterClrMapping/></p:clrMapOvr></p:sldLayout>",
                "ppt/slideLayouts/_rels/slideLayout1.xml.rels", rels("slideMaster", "../slideMasters/slideMaster1.xml"),
                "ppt/slides/slide1.xml", XML + "<p:sld " + p + ">" + emptyTree
                        + "<p:sp><p:nvSpPr><p:cNvPr id=\"2\" name=\"Title\"/><p:cNvSpPr txBox=\"1\"/><p:nvPr/></p:nvSpPr>"
                        + "<p:spPr><a:xfrm><a:off x=\"457200\" y=\"457200\"/><a:ext cx=\"8229600\" cy=\"1143000\"/></a:xfrm>"
                        + "<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></p:spPr><p:txBody><a:bodyPr/><a:p><a:r><a:t>" + name
                        + "</a:t></a:r></a:p></p:txBody></p:sp></p:spTree></p:cSld><p:clrMapOvr><a:masterClrMapping/></p:clrMapOvr></p:sld>",
                "ppt/slides/_rels/slide1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml"),
                "ppt/theme/theme1.xml", theme);
    }
}
