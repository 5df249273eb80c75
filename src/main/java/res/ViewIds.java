package res;

import de.zentedor.rwc.connect.R;

/** View ids. */
public final class ViewIds {
    public static final int tv_loading_description = R.id.tv_loading_description;
    public static final int ll_back = R.id.ll_back;
    public static final int iv_back = R.id.iv_back;
    public static final int iv_menu = R.id.iv_menu;
    public static final int ll_next_page = R.id.ll_next_page;
    public static final int tv_next_page = R.id.tv_next_page;
    public static final int iv_next_page = R.id.iv_next_page;
    public static final int iv_next_page_arrow = R.id.iv_next_page_arrow;
    public static final int v_header_line = R.id.v_header_line;
    public static final int tvInvShBuildingDetailsTitle = R.id.tv_inv_sh_building_details_title;
    public static final int etInvShBuildingDetailsAmount = R.id.et_inv_sh_building_details_amount;
    public static final int vInvShBuildingDetailsPlusMinus = R.id.v_inv_sh_building_details_plus_minus;
    public static final int tvInvShTappingElementTitle = R.id.tv_inv_sh_tapping_element_title;
    public static final int etInvShTappingElementAmount = R.id.et_inv_sh_tapping_element_amount;
    public static final int vInvShTappingElementPlusMinus = R.id.v_inv_sh_tapping_element_plus_minus;
    public static final int tvInvShContactPersonTitle = R.id.tv_inv_sh_contact_person_title;
    public static final int etInvShContactPersonName = R.id.et_inv_sh_contact_person_name;
    public static final int etInvShContactPersonStreet = R.id.et_inv_sh_contact_person_street;
    public static final int etInvShContactPersonHouseNumber = R.id.et_inv_sh_contact_person_house_number;
    public static final int etInvShContactPersonPhone = R.id.et_inv_sh_contact_person_phone;
    public static final int etInvShContactPersonFax = R.id.et_inv_sh_contact_person_fax;
    public static final int etInvShContactPersonEmail = R.id.et_inv_sh_contact_person_email;
    public static final int etInvShContactPersonAddressSuffix = R.id.et_inv_sh_contact_person_address_suffix;
    public static final int etInvShContactPersonZipCode = R.id.et_inv_sh_contact_person_zip_code;
    public static final int etInvShContactPersonCity = R.id.et_inv_sh_contact_person_city;
    public static final int vInvShContactPersonStreetNo = R.id.v_inv_sh_contact_person_street_no;
    public static final int btn_plus = R.id.btn_plus;
    public static final int btn_minus = R.id.btn_minus;
    public static final int iv_previous = R.id.iv_previous;
    public static final int iv_next = R.id.iv_next;
    public static final int tv_selection = R.id.tv_selection;
    public static final int item_button = R.id.item_button;
    public static final int item_button_secondary = R.id.item_button_secondary;
    public static final int item_icon = R.id.item_icon;
}
