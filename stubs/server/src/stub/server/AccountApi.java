// Stand-in for the maker's backend: login configuration, employee check, login (token in the
// Authorization-Token reply header), logout, profile, profile picture, app feedback and the UI
// language. Request and reply keys are listed in stubs/server/REQUESTS.md.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static stub.server.Store.str;

final class AccountApi {

    /** Client facts the profile call may send; they are kept on the employee and read back. */
    static final String[] DEVICE_FIELDS = {"FCMToken", "DeviceID", "DeviceModel", "OSVersion", "AppVersion"};

    private final Store store;
    private final Media media;
    /** Whether the login configuration names its flows (LoginFlow); the maker's console turns them off and on. */
    private volatile boolean loginFlows = true;

    AccountApi(Store store, Media media) {
        this.store = store;
        this.media = media;
    }

    void register(StubServer.Router r) {
        r.open("/api/setup/configurations", this::configurations);
        // the maker's console (no app call): the login configuration served with its flows or without
        r.open("/console/login-flows/{flag}", this::setLoginFlows);
        r.open("/api/login/employee/{id}", this::checkEmployee);
        r.open("/api/login", c -> login(c, ""));
        r.open("/api/login/{kind}", c -> login(c, c.var("kind")));
        r.route("/api/logout", this::logout);
        r.route("/api/employee/profile", this::profile);
        r.route("/api/employee/profile-picture", this::profilePicture);
        r.route("/api/employee/app-feedback", this::appFeedback);
        r.route("/api/get-language-strings", this::languageStrings);
        r.route("/api/save/selected/language", this::saveLanguage);
    }

    Call.Reply configurations(Call c) {
        JsonObject config = store.seed.getAsJsonObject("loginConfiguration").deepCopy();
        if (!loginFlows) {
            config.remove("LoginFlow");
        }
        return Call.Reply.ok("Login configuration", config);
    }

    /** POST /console/login-flows/{true|false}: later configuration reads name the flows or none. */
    Call.Reply setLoginFlows(Call c) {
        loginFlows = Boolean.parseBoolean(c.var("flag"));
        return Call.Reply.ok("Login configuration updated", new JsonPrimitive(loginFlows));
    }

    /** The login flow chosen on the first screen (ScreenNo = its index), null when not given. */
    private JsonObject flow(Call c) {
        String screen = c.param("ScreenNo");
        JsonArray flows = store.seed.getAsJsonObject("loginConfiguration").getAsJsonArray("LoginFlow");
        if (!screen.matches("\\d+") || Integer.parseInt(screen) >= flows.size()) {
            return null;
        }
        return flows.get(Integer.parseInt(screen)).getAsJsonObject();
    }

    /** GET/PUT /api/login/employee/{id}: is this login ID, email or mobile an employee? */
    Call.Reply checkEmployee(Call c) {
        String id = c.var("id");
        JsonObject e = store.findEmployee(id);
        if (e == null) {
            throw new Call.ApiError(404, "No employee found for " + id);
        }
        String type = str(e, "EmployeeType");
        JsonObject flow = flow(c);
        boolean valid = !str(e, "IsBlocked").equals("true")
                && (flow == null || str(flow, "isPrejoining").equalsIgnoreCase("true") == type.equals("prejoining"));
        boolean otp = flow != null && str(flow.getAsJsonObject("Flow").getAsJsonObject("Screen2"), "Type").equalsIgnoreCase("OTP");
        JsonObject data = new JsonObject();
        data.addProperty("IsValidEmployee", valid);
        data.addProperty("EmployeeType", type);
        data.addProperty("EmployeeID", str(e, "EmployeeID"));
        data.addProperty("OTPSent", valid && otp);
        data.addProperty("OTPLength", "6");
        String mobile = str(e, "EmployeeMobileNumber");
        data.addProperty("MaskedMobileNumber", "******" + mobile.substring(Math.max(0, mobile.length() - 4)));
        return Call.Reply.ok(!valid ? "This sign-in option is not available for this account"
                : otp ? "An OTP has been sent to your registered mobile number" : "Employee found", data);
    }

    /** POST/PUT /api/login/{existing|prejoining|}: checks the password or OTP, issues a token. */
    Call.Reply login(Call c, String kind) {
        if (!kind.isEmpty() && !kind.equalsIgnoreCase("existing") && !kind.equalsIgnoreCase("prejoining")) {
            throw new Call.ApiError(404, "No such endpoint: " + c.path);
        }
        String user = c.param("UserName");
        String secret = c.param("Password");
        if (user.isEmpty()) {
            throw new Call.ApiError(400, "UserName is required");
        }
        if (secret.isEmpty()) {
            throw new Call.ApiError(400, "Password is required");
        }
        JsonObject e = store.findEmployee(user);
        if (e == null) {
            throw new Call.ApiError(404, "No employee found for " + user);
        }
        boolean prejoining = str(e, "EmployeeType").equals("prejoining");
        if (kind.equalsIgnoreCase("prejoining") && !prejoining) {
            throw new Call.ApiError(403, "This account is not a new joiner account. Please use the employee login.");
        }
        if (kind.equalsIgnoreCase("existing") && prejoining) {
            throw new Call.ApiError(403, "New joiners sign in with the new joiner option.");
        }
        if (str(e, "IsBlocked").equals("true")) {
            throw new Call.ApiError(403, "Your account is blocked. Please contact your administrator.");
        }
        JsonObject flow = flow(c);
        String screen2 = flow == null ? "" : str(flow.getAsJsonObject("Flow").getAsJsonObject("Screen2"), "Type");
        String password = str(e, "Password");
        boolean passwordOk = !password.isEmpty() && secret.equals(password);
        boolean otpOk = secret.equals(str(e, "OTP"));
        boolean ok = screen2.equalsIgnoreCase("OTP") || prejoining ? otpOk
                : screen2.equalsIgnoreCase("Password") ? passwordOk : passwordOk || otpOk;
        if (!ok) {
            throw new Call.ApiError(403, screen2.equalsIgnoreCase("OTP") || prejoining ? "Invalid OTP" : "Invalid credentials");
        }
        rememberDevice(c, e);
        String token = store.issueToken(str(e, "EmployeeID"));
        JsonArray data = new JsonArray();
        data.add(store.employeeView(e));
        return Call.Reply.ok("Login successful", data)
                .meta("AppProfileConfiguration", store.profileConfiguration(e))
                .header("Authorization-Token", token);
    }

    private void rememberDevice(Call c, JsonObject e) {
        synchronized (store) {
            for (String f : DEVICE_FIELDS) {
                if (!c.param(f).isEmpty()) {
                    e.addProperty(f, c.param(f));
                }
            }
        }
    }

    /** PUT /api/logout: revokes the bearer token (or, without one, every token of EmployeeID). */
    Call.Reply logout(Call c) {
        int revoked = 0;
        String id;
        if (!c.token().isEmpty() && store.employeeForToken(c.token()) != null) {
            id = store.employeeForToken(c.token());
            revoked += store.revoke(c.token()) ? 1 : 0;
        } else {
            id = str(StubServer.employeeOf(store, c), "EmployeeID");
            synchronized (store) {
                for (String t : new java.util.ArrayList<>(store.tokens.keySet())) {
                    if (id.equals(store.tokens.get(t)) && store.revoke(t)) {
                        revoked++;
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("EmployeeID", id);
        data.addProperty("TokensRevoked", revoked);
        return Call.Reply.ok("Logged out successfully", data);
    }

    /** PUT/POST /api/employee/profile: stores the device fields sent, returns EmployeeDetail. */
    Call.Reply profile(Call c) {
        JsonObject e = StubServer.employeeOf(store, c);
        rememberDevice(c, e);
        return Call.Reply.ok("Profile fetched", store.employeeView(e))
                .meta("AppProfileConfiguration", store.profileConfiguration(e));
    }

    /** Multipart POST /api/employee/profile-picture (File part): new picture URL for the employee. */
    Call.Reply profilePicture(Call c) {
        JsonObject e = StubServer.employeeOf(store, c);
        byte[] file = c.files.get("File");
        if (file == null || file.length == 0) {
            throw new Call.ApiError(400, "File is required");
        }
        String ext = Media.extension(c.fileNames.get("File"));
        String name = "uploads/profile-" + str(e, "EmployeeID") + "-" + System.currentTimeMillis() + "." + (ext.isEmpty() ? "jpg" : ext);
        media.put(name, file);
        synchronized (store) {
            e.addProperty("EmployeeProfilePictureURL", store.fileUrl(name));
        }
        JsonObject data = new JsonObject();
        data.addProperty("EmployeeProfilePictureURL", store.fileUrl(name));
        return Call.Reply.ok("Profile picture updated", data);
    }

    /** POST/PUT /api/employee/app-feedback: marks the app as rated by the employee. */
    Call.Reply appFeedback(Call c) {
        JsonObject e = StubServer.employeeOf(store, c);
        JsonObject entry = new JsonObject();
        entry.addProperty("EmployeeID", str(e, "EmployeeID"));
        entry.addProperty("Rating", c.param("Rating"));
        entry.addProperty("Feedback", c.param("Feedback"));
        entry.addProperty("CreatedAt", Store.dateTime(System.currentTimeMillis() / 1000));
        synchronized (store) {
            e.addProperty("IsAppFeedbackGiven", "1");
            store.appFeedback.add(entry);
        }
        return Call.Reply.ok("Thank you for your feedback", entry);
    }

    /** POST /api/get-language-strings: the UI strings of LanguageID (default: the employee's). */
    Call.Reply languageStrings(Call c) {
        String id = c.param("LanguageID");
        if (id.isEmpty()) {
            id = c.param("EmployeeID").isEmpty() && c.token().isEmpty() ? "1"
                    : str(StubServer.employeeOf(store, c), "SelectedLanguageID");
        }
        JsonObject language = store.language(id);
        if (language == null) {
            throw new Call.ApiError(404, "Unknown language: " + id);
        }
        JsonObject all = store.seed.getAsJsonObject("languageStrings");
        JsonObject strings = all.getAsJsonObject("1").deepCopy();
        if (all.has(id)) {
            for (java.util.Map.Entry<String, JsonElement> s : all.getAsJsonObject(id).entrySet()) {
                strings.add(s.getKey(), s.getValue());
            }
        }
        return Call.Reply.ok("Language strings fetched", strings)
                .meta("LanguageID", language.get("LanguageID"))
                .meta("LanguageName", language.get("LanguageName"));
    }

    /** POST /api/save/selected/language: the employee's language for later strings and modules. */
    Call.Reply saveLanguage(Call c) {
        JsonObject e = StubServer.employeeOf(store, c);
        String id = c.require("LanguageID");
        JsonObject language = store.language(id);
        if (language == null) {
            throw new Call.ApiError(404, "Unknown language: " + id);
        }
        synchronized (store) {
            e.addProperty("SelectedLanguageID", id);
        }
        JsonObject data = new JsonObject();
        data.addProperty("EmployeeID", str(e, "EmployeeID"));
        data.addProperty("SelectedLanguageID", id);
        data.addProperty("LanguageName", str(language, "LanguageName"));
        return Call.Reply.ok("Preferred language set to " + str(language, "LanguageName"), data);
    }
}
