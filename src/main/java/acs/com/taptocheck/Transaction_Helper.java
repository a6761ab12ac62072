/*
 * Stateless helpers that turn raw byte fields of card records into display text. Dates and times
 * are printed byte by byte as two-digit hex, with separators inserted. Amounts and balances are
 * read as one integer by Helper.byteToInt and shown as a number with two decimals. Record type
 * bytes are mapped either to a label or to an image name. Each method reads fixed indexes, so a
 * shorter array throws ArrayIndexOutOfBoundsException; the methods share no state and can be
 * called in any order.
 */
package acs.com.taptocheck;

public class Transaction_Helper {
    // Each byte is printed as two hex digits: year (two bytes), month, day
    public static String getDate(byte[] date) {
        String sYear1 = "";
        String sYear2 = "";
        String sDay = "";
        String sMonth = "";
        sYear1 = sYear1 + String.format("%02X", date[0]);
        sYear2 = sYear2 + String.format("%02X", date[1]);
        sMonth = sMonth + String.format("%02X", date[2]);
        sDay = sDay + String.format("%02X", date[3]);
        return sYear1 + sYear2 + "/" + sMonth + "/" + sDay;
    }

    public static String getStandardDate(byte[] cardInformation) {
        // Index 0 is skipped; bytes 1 to 3 go to Util.getDate in that order, and its result is
        // returned unchanged, so the array needs at least four bytes.
        byte yearIssued = cardInformation[1];
        byte monthIssued = cardInformation[2];
        byte dayIssued = cardInformation[3];
        String dateIssued = Util.getDate(yearIssued, monthIssued, dayIssued);
        return dateIssued;
    }

    /**
     * Example: {0x09, 0x05, 0x30} gives "09:05:30"; needs at least three bytes.
     */
    public static String getTime(byte[] time) {
        String sHour = "";
        String sMinute = "";
        String sSeconds = "";
        sHour = sHour + String.format("%02X", time[0]);
        sMinute = sMinute + String.format("%02X", time[1]);
        sSeconds = sSeconds + String.format("%02X", time[2]);
        return sHour + ":" + sMinute + ":" + sSeconds;
    }

    public static int getMilitaryTime(byte[] time) {
        String sHour = "";
        String sMinute = "";
        String sSeconds = "";
        sHour = sHour + String.format("%02X", time[0]);
        sMinute = sMinute + String.format("%02X", time[1]);
        sSeconds = sSeconds + String.format("%02X", time[2]);
        // The six hex digits are joined and then parsed as a decimal number, so {0x13, 0x45, 0x20}
        // gives 134520. A byte whose hex form contains a letter A to F makes parseInt throw
        // NumberFormatException.
        int iGetTime = Integer.parseInt(sHour + sMinute + sSeconds);
        return iGetTime;
    }

    /**
     * Builds the same colon-separated text as getTime from the first three bytes.
     */
    public static String getMilitaryTimeString(byte[] time) {
        String sHour = "";
        String sMinute = "";
        String sSeconds = "";
        sHour = sHour + String.format("%02X", time[0]);
        sMinute = sMinute + String.format("%02X", time[1]);
        sSeconds = sSeconds + String.format("%02X", time[2]);
        return sHour + ":" + sMinute + ":" + sSeconds;
    }

    // Converts "HHmmss" to "h:mm:ss AM/PM"; returns "" when out of range
    public static String militaryToOrdinaryTime(String sDateTime) {
        String sResult;
        String sPeriod;
        // The input needs at least six characters, or substring throws
        // StringIndexOutOfBoundsException; a pair that is not digits makes parseInt throw
        // NumberFormatException.
        String sHour = sDateTime.substring(0, 2);
        String sMinute = sDateTime.substring(2, 4);
        String sSeconds = sDateTime.substring(4, 6);
        int hour = Integer.parseInt(sHour);
        int min = Integer.parseInt(sMinute);
        int sec = Integer.parseInt(sSeconds);
        // Hours up to 24 pass this check, while minutes and seconds must be 0 to 59.
        if (hour < 0 || hour > 24 || min < 0 || min > 59 || sec < 0 || sec > 59) {
            sResult = "";
        } else {
            // Hours from 12 up are shifted down by 12 and marked PM: "134520" gives hour 1 and
            // "1:45:20 PM".
            if (hour >= 12 && min >= 0 && sec >= 0) {
                hour -= 12;
                sPeriod = "PM";
            } else {
                sPeriod = "AM";
            }
            // Hour 0 becomes 12, so "000510" gives "12:05:10 AM" and "120000" gives "12:00:00 PM".
            // Every path keeps the two-digit minute and second text from the input, while the hour
            // loses any leading zero.
            if (hour == 0) {
                hour = 12;
            } else if (min == 0) {
                return hour + ":" + sMinute + ":" + sSeconds + " " + sPeriod;
            } else if (min < 10 && min > 0) {
                return hour + ":" + sMinute + ":" + sSeconds + " " + sPeriod;
            }
            sResult = hour + ":" + sMinute + ":" + sSeconds + " " + sPeriod;
        }
        return sResult;
    }

    public static String getTransactionAmount(byte[] transactionAmount) {
        // The integer is taken as hundredths: 123456 becomes 1234.56 and prints as "1,234.56" in
        // an English locale, with grouping separators and two decimals.
        int i = Helper.byteToInt(transactionAmount);
        // Dividing by 100.0 forces floating-point division; integer division would drop the last
        // two digits.
        double tempAmount = i / 100.0d;
        return String.format("%1$,.2f", tempAmount);
    }

    public static String getRecordType(byte RecordType) {
        // 81 is tested first and gives "Deduction". Each other listed value returns its own label,
        // though -42 and -60 both give "Card Sale". Any unlisted byte gives "Unknown".
        if (RecordType != 81) {
            if (RecordType == -48) {
                return "Season Pass";
            }
            if (RecordType == -47) {
                return "Topup Cashier Card";
            }
            if (RecordType == -46) {
                return "Reload";
            }
            if (RecordType == -45) {
                return "Debit Cashier Card";
            }
            if (RecordType == -44) {
                return "Topup Customer Card";
            }
            if (RecordType == -56) {
                return "Debit Interrupted";
            }
            if (RecordType == -43) {
                return "Time and Attendance";
            }
            if (RecordType == -42) {
                return "Card Sale";
            }
            if (RecordType == -41) {
                return "Card Return";
            }
            if (RecordType == -40) {
                return "Topup Interrupted";
            }
            if (RecordType == -39) {
                return "Topup Data from PSAM";
            }
            if (RecordType == -38) {
                return "Season Paass Debit Cashier Card";
            }
            if (RecordType == -37) {
                return "Season Pass Sale";
            }
            if (RecordType == -53) {
                return "Card Refund";
            }
            if (RecordType == -35) {
                return "Card Renew Debit Cashier Card";
            }
            if (RecordType == -34) {
                return "Card Renew";
            }
            if (RecordType == -33) {
                return "Card Sale with service charge";
            }
            if (RecordType == -64) {
                return "Card Penalty";
            }
            if (RecordType == -63) {
                return "Fund Transfer Credit Cashier";
            }
            if (RecordType == -62) {
                return "Fund Transfer Debit Cashier";
            }
            if (RecordType == -61) {
                return "Cash Transaction";
            }
            if (RecordType == -60) {
                return "Card Sale";
            }
            if (RecordType == -51) {
                return "UV Debit";
            }
            if (RecordType == -50) {
                return "UV Cash Transaction";
            }
            if (RecordType == -32) {
                return "HSM Fund Creation";
            }
            if (RecordType == -31) {
                return "Operator to Issuer Credit";
            }
            if (RecordType == -30) {
                return "Operator to Issuer Debit";
            }
            if (RecordType == -29) {
                return "Issuer to MLA credit";
            }
            if (RecordType == -28) {
                return "Issuer to MLA debit";
            }
            if (RecordType == -27) {
                return "MLA to LA credit";
            }
            if (RecordType == -26) {
                return "MLA to LA debit";
            }
            if (RecordType == -25) {
                return "Issuer to LA credit";
            }
            if (RecordType == -24) {
                return "Issuer to LA debit";
            }
            if (RecordType == -23) {
                return "HSM Fund Transfer Interrupted";
            }
            if (RecordType == -22) {
                return "Operator to MLA credit";
            }
            if (RecordType == -21) {
                return "Operator to MLA debit";
            }
            return "Unknown";
        }
        return "Deduction";
    }

    public static String getImage(byte RecordType) {
        // Returns a name, not a resource id; debitretail, topup and gray_bus match drawable
        // entries in R. Every other listed byte, and any unlisted one, gives "unknown_1", except
        // -37, which gives "unknown".
        if (RecordType == 81) {
            return "debitretail";
        }
        if (RecordType == -48) {
            return "unknown_1";
        }
        if (RecordType == -47) {
            return "topup";
        }
        if (RecordType == -46) {
            return "topup";
        }
        if (RecordType == -45) {
            return "debitretail";
        }
        if (RecordType == -44) {
            return "topup";
        }
        if (RecordType == -56) {
            return "debitretail";
        }
        if (RecordType == -43) {
            return "unknown_1";
        }
        if (RecordType == -42) {
            return "unknown_1";
        }
        if (RecordType == -41) {
            return "unknown_1";
        }
        if (RecordType == -40) {
            return "topup";
        }
        if (RecordType == -39) {
            return "topup";
        }
        if (RecordType == -38) {
            return "debitretail";
        }
        if (RecordType == -37) {
            return "unknown";
        }
        if (RecordType == -36) {
            return "unknown_1";
        }
        if (RecordType == -35) {
            return "unknown_1";
        }
        if (RecordType == -34) {
            return "unknown_1";
        }
        if (RecordType == -33) {
            return "unknown_1";
        }
        if (RecordType == -64) {
            return "unknown_1";
        }
        if (RecordType == -63) {
            return "unknown_1";
        }
        if (RecordType == -62) {
            return "unknown_1";
        }
        if (RecordType == -61) {
            return "unknown_1";
        }
        if (RecordType == -51) {
            return "gray_bus";
        }
        if (RecordType == -50) {
            return "gray_bus";
        }
        if (RecordType == -32) {
            return "unknown_1";
        }
        if (RecordType == -31) {
            return "unknown_1";
        }
        if (RecordType == -31) {
            return "unknown_1";
        }
        if (RecordType == -29) {
            return "unknown_1";
        }
        if (RecordType == -28) {
            return "unknown_1";
        }
        if (RecordType == -27) {
            return "unknown_1";
        }
        if (RecordType == -26) {
            return "unknown_1";
        }
        if (RecordType == -25) {
            return "unknown_1";
        }
        if (RecordType == -24) {
            return "unknown_1";
        }
        if (RecordType == -23) {
            return "unknown_1";
        }
        if (RecordType == -22) {
            return "unknown_1";
        }
        if (RecordType == -21) {
            return "unknown_1";
        }
        // Fallback for every byte not matched above.
        return "unknown_1";
    }

    public static String getBalanceBefore(byte[] balanceBefore) {
        // Same conversion as getTransactionAmount: the integer is read as hundredths and printed
        // with two decimals and grouping, so 500 gives "5.00".
        int i = Helper.byteToInt(balanceBefore);
        double tempBalance = i / 100.0d;
        return String.format("%1$,.2f", tempBalance);
    }
}
