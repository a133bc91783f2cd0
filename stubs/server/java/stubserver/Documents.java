// Part of the server replacement (stands in for the document host of the new-development
// documents - price lists, sales arrangements, brochures, transaction registers): serves each
// document named in the data set as a one-page PDF with its title, as long as the size the data
// set gives it.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Documents {

    private final Data data;

    Documents(Data data) {
        this.data = data;
    }

    /** "342KB" below one megabyte, else "2.2MB", as the app's size check reads it. */
    static String sizeLabel(double bytes) {
        if (bytes < 1000 * 1000) return Math.max(1, Math.round(bytes / 1000)) + "KB";
        return Math.round(bytes / 100000) / 10.0 + "MB";
    }

    Object pdf(StubServer.Req r) {
        String path = "/doc/" + r.get("name");
        for (JsonObject f : data.firsthand.values()) {
            for (Map.Entry<String, JsonElement> kind : f.getAsJsonObject("documents").entrySet()) {
                for (JsonElement g : kind.getValue().getAsJsonArray()) {
                    for (JsonElement de : g.getAsJsonObject().getAsJsonArray("docs")) {
                        JsonObject doc = de.getAsJsonObject();
                        if (Data.s(doc, "file").equals(path)) {
                            String title = f.get("name_en").getAsString() + " - " + Data.t(doc.get("name"), "en") + " (" + Data.s(doc, "date") + ")";
                            return new StubServer.Answer(200, "application/pdf", build(title, (int) Data.d(doc, "size")));
                        }
                    }
                }
            }
        }
        return StubServer.Answer.text(404, "no such document");
    }

    /** A valid one-page PDF showing title, padded with comment lines to size bytes. */
    static byte[] build(String title, int size) {
        String text = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 14 Tf 40 780 Td (" + text + ") Tj ET";
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>");
        objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int padding = size - pdf.length() - 200;
        while (padding > 0) {
            int line = Math.min(padding, 100);
            pdf.append('%').append("-".repeat(Math.max(0, line - 2))).append('\n');
            padding -= line;
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
