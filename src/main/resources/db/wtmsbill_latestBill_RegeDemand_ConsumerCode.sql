-- Rebuilds the lines of the consumer's newest uncancelled MANUAL water bill from that bill's demand and
-- returns the bill's id, or null when there is none. The current year's two half-year installments
-- (currFirstHalf, currSecondHalf) carry their whole demand; any other installment is an arrear that
-- carries what is still due, and gets no line when nothing is.
create or replace function wtmsbill_latestBill_RegeDemand_ConsumerCode(consumerCode varchar, currFirstHalf int, currSecondHalf int)
returns bigint as $$
declare
	billId bigint;
begin
	select bill.id into billId from eg_bill bill join eg_bill_type billtype on billtype.id = bill.eg_bill_type_id
	where bill.consumer_id = consumerCode and billtype.code = 'MANUAL' and bill.service_code = 'WT' and bill.is_cancelled = 'N'
	order by bill.id desc limit 1;
	if billId is null then
		return null;
	end if;
	delete from eg_bill_details where eg_bill_id = billId;
	insert into eg_bill_details (eg_bill_id, description, purpose, cr_amount)
	select billId, 'Water Charges -' || inst.description || '#', 'OTHERS',
		case when inst.id in (currFirstHalf, currSecondHalf) then dd.amount else dd.amount - dd.amt_collected end
	from eg_bill bill
	join eg_demand_details dd on dd.eg_demand_id = bill.eg_demand_id
	join eg_demand_reason reason on reason.id = dd.eg_demand_reason_id
	join installment inst on inst.id = reason.eg_installment_master_id
	where bill.id = billId and (inst.id in (currFirstHalf, currSecondHalf) or dd.amount > dd.amt_collected)
	order by inst.from_date;
	return billId;
end;
$$ language plpgsql;
