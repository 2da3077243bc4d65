package lanneria.util.logininfo;

/**
 * Declares no members and is package-private, so only classes in this package can refer to it.
 */
class DefaultLoggedInStaffInfo$1_1 {
}
