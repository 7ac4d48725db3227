/*
 * SoapServiceStandIn: a stand-in for the SOAP 1.1 (ASMX style) service that the four apps call
 * through their Services/SeldetoServices.java. It was written for this project and is not the
 * real service. All data is kept in memory: it is loaded from a seed file at start, changed by
 * the requests, and lost when the server stops (reset() reloads the seed).
 *
 * Start it from the repository root with the Java source launcher:
 *     java stubs/service/standin/SoapServiceStandIn.java PORT [SEEDFILE]
 * (port 0 picks a free port; SEEDFILE defaults to stubs/service/standin/seed.txt), or from a
 * test in the same JVM: SoapServiceStandIn.start(0, seedPath), then address(), reset(), stop().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapServiceStandIn {
    static final String DEFAULT_SEED = "stubs/service/standin/seed.txt";
    static final String TEMPURI = "http://tempuri.org/";
    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String PATH = "/WebService/AppsServiceNew.asmx";
    static final String XML = "text/xml; charset=utf-8";
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    /** Element under <OpResult> that SeldetoServices reads the rows from, by operation. */
    static final Map<String, String> ELEMENTS = Map.ofEntries(
            Map.entry("Login", "Login"),
            Map.entry("BalanceCheck", "BalanceCheck"),
            Map.entry("Recharge", "Recharge"),
            Map.entry("FundTransfer", "FundTransfer"),
            Map.entry("MarkDispute", "Dispute"),
            Map.entry("PaymentRequest", "PaymentRequest"),
            Map.entry("LastRechargeStatus", "RechargeStatus"),
            Map.entry("SpecificRechargeStatus", "SpecificRechargeStatus"),
            Map.entry("Ledger", "Ledger"),
            Map.entry("DisputeReport", "DisputeStatus"),
            Map.entry("FundReceiveStatus", "FundReceiveStatus"),
            Map.entry("BankDetail", "BankDetail"));

    static final class Account {
        final String mobile;
        final String password;
        BigDecimal balance;

        Account(String mobile, String password, BigDecimal balance) {
            this.mobile = mobile;
            this.password = password;
            this.balance = balance;
        }
    }

    record Bank(String id, String accountNo, String name) {}

    record Recharge(String tid, String date, String owner, String number, String amount,
            String opRef, String opName, String opId, String stdCode, String status) {}

    record LedgerEntry(String owner, String description, String type, String amount,
            String balanceAfter) {}

    record Receipt(String owner, String date, String tid, String from, String amount) {}

    record Payment(String owner, String date, String accountNo, String amount, String reference) {}

    private final Path seed;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Bank> banks = new ArrayList<>();
    private final Map<String, String> operators = new HashMap<>();
    private final List<Recharge> recharges = new ArrayList<>();
    private final List<LedgerEntry> ledger = new ArrayList<>();
    private final List<Receipt> receipts = new ArrayList<>();
    private final List<Recharge> disputes = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();
    private long nextTid;
    private HttpServer server;
    private ExecutorService executor;

    private SoapServiceStandIn(Path seed) throws IOException {
        this.seed = seed;
        load();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: java stubs/service/standin/SoapServiceStandIn.java PORT [SEEDFILE]");
            System.exit(2);
        }
        Path seedFile = Path.of(args.length > 1 ? args[1] : DEFAULT_SEED);
        SoapServiceStandIn standIn = start(Integer.parseInt(args[0]), seedFile);
        System.out.println("SOAP stand-in listening at " + standIn.address() + " (seed " + seedFile + ")");
    }

    /** Loads the seed and starts answering on 127.0.0.1:port (0 = any free port). */
    public static SoapServiceStandIn start(int port, Path seed) throws IOException {
        SoapServiceStandIn standIn = new SoapServiceStandIn(seed);
        standIn.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        standIn.server.createContext("/", standIn::handle);
        standIn.executor = Executors.newCachedThreadPool();
        standIn.server.setExecutor(standIn.executor);
        standIn.server.start();
        return standIn;
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** Drops everything recorded since the start and reloads the seed file. */
    public synchronized void reset() {
        try {
            load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- seed data ----

    private synchronized void load() throws IOException {
        accounts.clear();
        banks.clear();
        operators.clear();
        recharges.clear();
        ledger.clear();
        receipts.clear();
        disputes.clear();
        payments.clear();
        nextTid = 1001;
        int lineNo = 0;
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            lineNo++;
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+", 4);
            try {
                switch (f[0]) {
                    case "next-tid" -> nextTid = Long.parseLong(f[1]);
                    case "account" -> accounts.put(f[1], new Account(f[1], f[2], money(f[3])));
                    case "bank" -> banks.add(new Bank(f[1], f[2], f[3]));
                    case "operator" -> operators.put(f[1], line.split("\\s+", 3)[2]);
                    default -> throw new IllegalArgumentException("unknown record " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IOException(seed + ":" + lineNo + ": bad seed line (" + e.getMessage() + ")");
            }
        }
    }

    // ---- HTTP and SOAP ----

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 200, "text/plain; charset=utf-8", "SOAP 1.1 stand-in for the apps' "
                        + "service. POST envelopes with a SOAPAction header to " + address() + "\n");
                return;
            }
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            String op = action == null ? "" : action.replace("\"", "").trim();
            op = op.startsWith(TEMPURI) ? op.substring(TEMPURI.length()) : "";
            String element = ELEMENTS.get(op);
            if (element == null && !op.equals("HelloWorld")) {
                fault(exchange, "soap:Client", "Unknown SOAPAction: " + action);
                return;
            }
            String result;
            try {
                Map<String, String> params = readParameters(exchange.getRequestBody());
                result = element == null ? "Hello World"
                        : "<" + element + ">" + answer(op, params) + "</" + element + ">";
            } catch (Exception e) {
                fault(exchange, "soap:Client", "Cannot answer " + op + ": " + e.getMessage());
                return;
            }
            send(exchange, 200, XML, envelope("<" + op + "Response xmlns=\"" + TEMPURI + "\"><" + op
                    + "Result>" + result + "</" + op + "Result></" + op + "Response>"));
        }
    }

    /** The children of the Body's first element, by local name, with their text. */
    private static Map<String, String> readParameters(InputStream body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(body);
        NodeList bodies = doc.getElementsByTagNameNS(SOAP_ENV, "Body");
        if (bodies.getLength() == 0) {
            throw new IllegalArgumentException("no SOAP 1.1 Body");
        }
        Map<String, String> params = new HashMap<>();
        Element op = firstElement(bodies.item(0).getFirstChild());
        for (Element p = op == null ? null : firstElement(op.getFirstChild()); p != null;
                p = firstElement(p.getNextSibling())) {
            params.put(p.getLocalName(), p.getTextContent());
        }
        return params;
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String envelope(String content) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
                + "\"><soap:Body>" + content + "</soap:Body></soap:Envelope>";
    }

    private static void fault(HttpExchange exchange, String code, String message) throws IOException {
        send(exchange, 500, XML, envelope("<soap:Fault><faultcode>" + code
                + "</faultcode><faultstring>" + xml(message) + "</faultstring></soap:Fault>"));
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- operations ----

    /** The <Row> elements answering op for the given parameters. */
    private synchronized String answer(String op, Map<String, String> p) {
        Account acc = accounts.get(param(p, "UMobile"));
        if (acc != null && !acc.password.equals(p.getOrDefault("Password", ""))) {
            acc = null;
        }
        if (acc == null) {
            return switch (op) {
                case "Login", "BalanceCheck", "Recharge", "FundTransfer", "MarkDispute" ->
                        row("Status", "0");
                case "PaymentRequest" -> row("STATUS", "0");
                default -> noData(op);
            };
        }
        List<String> rows = new ArrayList<>();
        switch (op) {
            case "Login" -> rows.add(row("Status", "1"));
            case "BalanceCheck" -> rows.add(row("Status", text(acc.balance)));
            case "Recharge" -> rows.add(row("Status", recharge(acc, p)));
            case "FundTransfer" -> rows.add(row("Status", transfer(acc, p)));
            case "MarkDispute" -> rows.add(row("Status", dispute(acc, param(p, "TransactionID"))));
            case "PaymentRequest" -> rows.add(row("STATUS", paymentRequest(acc, p)));
            case "LastRechargeStatus", "SpecificRechargeStatus" -> {
                String number = op.equals("LastRechargeStatus") ? null : param(p, "RechargeMobile");
                for (Recharge r : newestFirst(recharges)) {
                    if (r.owner().equals(acc.mobile) && (number == null || r.number().equals(number))) {
                        rows.add(row("Table", "1", "RDATE", r.date(), "TID", r.tid(), "RECHARGENO",
                                r.number(), "AMOUNT", r.amount(), "OPID", r.opRef(), "STATUS", r.status(),
                                "OPNAME", r.opName()));
                    }
                }
            }
            case "Ledger" -> {
                for (LedgerEntry e : newestFirst(ledger)) {
                    if (e.owner().equals(acc.mobile)) {
                        rows.add(row("Table", "1", "DESCRIPTION", e.description(), "STATUS", e.type(),
                                "AMOUNT", e.amount(), "BALANCEAMOUNT", e.balanceAfter()));
                    }
                }
            }
            case "DisputeReport" -> {
                for (Recharge r : newestFirst(disputes)) {
                    if (r.owner().equals(acc.mobile)) {
                        rows.add(row("Table", "1", "RDATE", r.date(), "TID", r.tid(), "RECHARGENO",
                                r.number(), "AMOUNT", r.amount(), "REFUNDREQUEST", "YES", "REMARK",
                                "Under review", "STATUS", "OPEN"));
                    }
                }
            }
            case "FundReceiveStatus" -> {
                for (Receipt f : newestFirst(receipts)) {
                    if (f.owner().equals(acc.mobile)) {
                        rows.add(row("Table", "1", "FDATE", f.date(), "TID", f.tid(), "FROM", f.from(),
                                "AMOUNT", f.amount(), "STATUS", "CREDIT"));
                    }
                }
            }
            case "BankDetail" -> rows.add(row("Table", "1", "STATUS", bankJson()));
            default -> throw new IllegalArgumentException("no handler for " + op);
        }
        return rows.isEmpty() ? noData(op) : String.join("", rows);
    }

    private String recharge(Account acc, Map<String, String> p) {
        String number = param(p, "Mobile");
        String opId = param(p, "OperatorID");
        BigDecimal amount = amount(p);
        String opName = operators.get(opId);
        String reason = !number.matches("\\d+") ? "Invalid number"
                : opName == null ? "Unknown operator " + opId
                : amount == null ? "Invalid amount"
                : amount.compareTo(acc.balance) > 0 ? "Insufficient balance" : null;
        String tid = String.valueOf(nextTid++);
        recharges.add(new Recharge(tid, now(), acc.mobile, number, amount == null ? "0.00" : text(amount),
                reason == null ? "OPR" + tid : "NA", opName == null ? "Unknown" : opName, opId,
                param(p, "STDCode"), reason == null ? "SUCCESS" : "FAILED"));
        if (reason != null) {
            return "Recharge FAILED! " + reason + "|" + text(acc.balance);
        }
        acc.balance = acc.balance.subtract(amount);
        addLedger(acc, "Recharge " + number + " " + opName, "DEBIT", amount);
        return "Recharge SUCCESS! TID " + tid + " for " + number + " Rs " + text(amount)
                + "|" + text(acc.balance);
    }

    private String transfer(Account from, Map<String, String> p) {
        Account to = accounts.get(param(p, "UserMobile"));
        BigDecimal amount = amount(p);
        String reason = to == null ? "Unknown receiver " + param(p, "UserMobile")
                : to == from ? "Cannot transfer to your own account"
                : amount == null ? "Invalid amount"
                : amount.compareTo(from.balance) > 0 ? "Insufficient balance" : null;
        if (reason != null) {
            return "Transfer FAILED! " + reason + "|" + text(from.balance);
        }
        String tid = String.valueOf(nextTid++);
        from.balance = from.balance.subtract(amount);
        to.balance = to.balance.add(amount);
        addLedger(from, "Fund transfer to " + to.mobile, "DEBIT", amount);
        addLedger(to, "Fund received from " + from.mobile, "CREDIT", amount);
        receipts.add(new Receipt(to.mobile, now(), tid, from.mobile, text(amount)));
        return "Transfer SUCCESS! TID " + tid + " Rs " + text(amount) + " to " + to.mobile
                + "|" + text(from.balance);
    }

    private String dispute(Account acc, String tid) {
        Recharge recharge = recharges.stream()
                .filter(r -> r.owner().equals(acc.mobile) && r.tid().equals(tid)).findFirst().orElse(null);
        if (recharge == null) {
            return tid.isEmpty() ? "Dispute FAILED! Transaction not found (no TID given)"
                    : "Dispute FAILED! Transaction " + tid + " not found";
        }
        if (disputes.contains(recharge)) {
            return "Dispute already registered for TID " + tid;
        }
        disputes.add(recharge);
        return "Dispute registered for TID " + tid;
    }

    private String paymentRequest(Account acc, Map<String, String> p) {
        String accountNo = param(p, "AccountNo");
        String reference = param(p, "TransactionID");
        BigDecimal amount = amount(p);
        boolean knownAccount = banks.stream().anyMatch(b -> b.accountNo().equals(accountNo));
        String reason = amount == null ? "Invalid amount"
                : reference.isEmpty() ? "Transaction number missing"
                : !knownAccount ? "Unknown account number " + accountNo : null;
        if (reason != null) {
            return "Payment request FAILED! " + reason;
        }
        payments.add(new Payment(acc.mobile, now(), accountNo, text(amount), reference));
        return "Payment request received for Rs " + text(amount) + ", ref " + reference;
    }

    // ---- helpers ----

    private void addLedger(Account acc, String description, String type, BigDecimal amount) {
        ledger.add(new LedgerEntry(acc.mobile, description, type, text(amount), text(acc.balance)));
    }

    private String bankJson() {
        List<String> items = new ArrayList<>();
        for (Bank b : banks) {
            items.add("{\"ID\":\"" + jsonText(b.id()) + "\",\"BankName\":\"" + jsonText(b.name())
                    + "\",\"AccountNo\":\"" + jsonText(b.accountNo()) + "\"}");
        }
        return "{\"banks\":[" + String.join(",", items) + "]}";
    }

    /** The one row a report gives when there is nothing to show (or the login is wrong). */
    private static String noData(String op) {
        return op.equals("FundReceiveStatus") ? row("Table", "1", "FROM", "-1", "STATUS", "-1")
                : row("Table", "1", "STATUS", "-1");
    }

    /** A <Row> with one child per name/value pair. */
    private static String row(String... fields) {
        StringBuilder row = new StringBuilder("<Row>");
        for (int i = 0; i < fields.length; i += 2) {
            row.append('<').append(fields[i]).append('>').append(xml(fields[i + 1]))
                    .append("</").append(fields[i]).append('>');
        }
        return row.append("</Row>").toString();
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static String param(Map<String, String> p, String name) {
        return p.getOrDefault(name, "").trim();
    }

    /** The Amount parameter as a positive sum with at most two decimals, or null. */
    private static BigDecimal amount(Map<String, String> p) {
        String text = param(p, "Amount");
        if (!text.matches("\\d{1,9}(\\.\\d{1,2})?")) {
            return null;
        }
        BigDecimal amount = money(text);
        return amount.signum() > 0 ? amount : null;
    }

    private static BigDecimal money(String text) {
        return new BigDecimal(text).setScale(2, RoundingMode.HALF_UP);
    }

    private static String text(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return LocalDateTime.now().format(DATE);
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String jsonText(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
