/*
 * Read-only holder for an agent's serial number, chi and eng names, department names, three photo
 * sizes, mobile number, email and licence number. The fields are package-private with getters
 * only, so nothing outside the package can change them through this class.
 */
package com.belvotec.mrinfo.model.stock;

public class StockDetailAgent {
    String serial_no, chi_name, eng_name, emp_photo_large, emp_photo_med, emp_photo_small,
            dept_chi_name, dept_eng_name, mobile_no, email, licence_no;

    public String getChi_name() {
        return chi_name;
    }

    public String getDept_chi_name() {
        return dept_chi_name;
    }

    public String getDept_eng_name() {
        return dept_eng_name;
    }

    public String getEmail() {
        return email;
    }

    public String getEmp_photo_large() {
        return emp_photo_large;
    }

    public String getEmp_photo_med() {
        return emp_photo_med;
    }

    public String getEmp_photo_small() {
        return emp_photo_small;
    }

    public String getEng_name() {
        return eng_name;
    }

    public String getLicence_no() {
        return licence_no;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getSerial_no() {
        return serial_no;
    }
}
