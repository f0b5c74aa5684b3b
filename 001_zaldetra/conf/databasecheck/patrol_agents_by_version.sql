select patrolagentversion, count(*) as agents
from patrolagent_details
group by patrolagentversion
order by patrolagentversion
