-- Example data, also the tests' fixture: financial years, installments and bills follow the current date.
-- Consumers W1, W2, W3 and W6 belong to connections 1, 2, 3 and 6: W1 and W6 share bulk partition 1.
-- W2 is a legacy connection; W3's application type has no "DemandBill" document name.
truncate module, cfinancial_year, installment, city, egw_status, eg_bill_type, application_type, document_names,
	water_rates_details, assessment_details, assessment_details_owner_names, water_connection, water_connection_details,
	eg_demand, water_demand_connection, eg_demand_reason, eg_demand_details, eg_bill, eg_bill_details, file_store_mapper,
	application_documents, application_documents_support_docs restart identity;

insert into module (id, name) values (1, 'Property Tax');
-- Financial years run from 1 April: 1 is the previous one, 2 the current one; installments 11, 12, 21, 22 are their halves
insert into cfinancial_year (id, fin_year_range, starting_date, ending_date)
select y, to_char(s, 'YYYY-') || to_char(s + interval '1 year', 'YY'), s, s + interval '1 year' - interval '1 day'
from (select y, date_trunc('year', current_date - interval '3 months') + interval '3 months' + (y - 2) * interval '1 year' s
	from generate_series(1, 2) y) fy;
insert into installment (id, description, from_date, to_date, module_id)
select 10 * id + h, fin_year_range || '-' || h, starting_date + (h - 1) * interval '6 months',
	starting_date + h * interval '6 months' - interval '1 day', 1
from cfinancial_year, generate_series(1, 2) h;

insert into city (id, name, grade, district_name, municipality_name) values (1, 'Abc', 'CORP', 'Abc District', 'Abc Municipal Corporation');
insert into egw_status (id, moduletype, code) values (1, 'WATERTAXAPPLICATION', 'SANCTIONED');
insert into eg_bill_type (id, code) values (1, 'MANUAL');
insert into application_type (id, name) values (1, 'NEWCONNECTION'), (2, 'ADDNLCONNECTION');
insert into document_names (id, application_type_id, document_name) values (1, 1, 'DemandBill');
insert into water_rates_details (id, usage_type, monthly_rate) values (1, 'Domestic', 150), (2, 'Commercial', 100);

insert into assessment_details (propertyid, house_no, locality_name, ward_name, block_name) values
	('1001', '12-3-45', 'Gandhi Nagar', 'Ward 1', 'Block A'), ('1002', '7-1-9', 'Market Street', 'Ward 2', 'Block B'),
	('1003', '3-3-3', 'Lake View', 'Ward 3', 'Block C'), ('1006', '6-6-6', 'Gandhi Nagar', 'Ward 1', 'Block A');
insert into assessment_details_owner_names (assessment_details_propertyid, owner_name, owner_names_order) values
	('1001', 'Ravi Kumar', 0), ('1001', 'Lakshmi Kumar', 1), ('1002', 'Sita Devi', 0), ('1003', 'John Peter', 0), ('1006', 'Asha Rani', 0);
insert into water_connection (id, consumer_code, property_identifier, old_consumer_number) values
	(1, 'W1', '1001', 'OLD-1'), (2, 'W2', '1002', 'OLD-2'), (3, 'W3', '1003', 'OLD-3'), (6, 'W6', '1006', 'OLD-6');
insert into water_connection_details (id, connection_id, application_number, application_type_id, usage_type, connection_type,
	connection_status, status_id, legacy) values
	(1, 1, 'APP1', 1, 'Domestic', 'NON_METERED', 'ACTIVE', 1, false), (2, 2, 'APP2', 1, 'Commercial', 'NON_METERED', 'ACTIVE', 1, true),
	(3, 3, 'APP3', 2, 'Domestic', 'NON_METERED', 'ACTIVE', 1, false), (6, 6, 'APP6', 1, 'Domestic', 'NON_METERED', 'ACTIVE', 1, false);

-- Demands: one per connection, reasons one per installment
insert into eg_demand (id, is_history) values (1, 'N'), (2, 'N'), (3, 'N'), (6, 'N');
insert into water_demand_connection (id, water_connection_details_id, demand_id) values (1, 1, 1), (2, 2, 2), (3, 3, 3), (6, 6, 6);
insert into eg_demand_reason (id, eg_installment_master_id) select id, id from installment;
insert into eg_demand_details (id, eg_demand_id, eg_demand_reason_id, amount, amt_collected) values
	(101, 1, 12, 350, 50), (102, 1, 21, 600, 200), (103, 1, 22, 900, 0),
	(201, 2, 11, 200, 200), (202, 2, 12, 400, 100), (203, 2, 21, 600, 600), (204, 2, 22, 600, 0),
	(301, 3, 21, 600, 0), (601, 6, 21, 600, 2000);

-- Manual bills of this year; B5, W1's newest, is cancelled; B2's one line is stale
insert into eg_bill (id, bill_no, consumer_id, create_date, is_cancelled, service_code, eg_bill_type_id, eg_demand_id) values
	(1, 'B1', 'W1', now(), 'N', 'WT', 1, 1), (2, 'B2', 'W2', now(), 'N', 'WT', 1, 2), (3, 'B3', 'W3', now(), 'N', 'WT', 1, 3),
	(4, 'B4', 'W6', now(), 'N', 'WT', 1, 6), (5, 'B5', 'W1', now(), 'Y', 'WT', 1, 1);
insert into eg_bill_details (eg_bill_id, description, purpose, cr_amount)
select bill, 'Water Charges -' || description || '#', 'OTHERS', amount
from (values (1, 12, 300), (1, 21, 600), (1, 22, 100), (2, 21, 999), (3, 21, 600), (4, 21, 600), (5, 21, 5)) line (bill, inst, amount)
join installment on id = inst;
